/*
 * Restores a saved login: reads the stored token from file and hands it to the shared user data
 * controller, which then reports the login state.
 */
package cn.nortevex.helper;

import android.content.Context;

import cn.nortevex.controller.FileController;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.entity.AuthInfo;

public class LiveOAuthHelper {
	private Context mContext;

	public LiveOAuthHelper(Context c) {
		mContext = c;
	}

	/**
	 * Ignores whether a token was found, so when nothing is stored the controller is left as it
	 * was.
	 */
	public void checkLogin() {
		checkToken();
	}

	/**
	 * 读取本地保存的token并设置到UserDataController
	 * @return 是否读取到token
	 */
	private boolean checkToken() {
		AuthInfo token=FileController.getInstance().readYytToken();
		if(token!=null){
			UserDataController.getInstance().setToken(token);
			if(UserDataController.getInstance().isLogin()){
				long uid = UserDataController.getInstance().getYytToken().yytUid;
			}
			return true;
		}
		return false;

	}



}
