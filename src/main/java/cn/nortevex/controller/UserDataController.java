/*
 * Holds the login token and user profile in memory in a single shared instance, saving the profile
 * through FileController and loading it back from there when nothing is cached. Token reads ask
 * LiveOAuthHelper to check login whenever the token is not marked as logged in.
 */
package cn.nortevex.controller;

import cn.nortevex.elive.StageAppMain;
import cn.nortevex.entity.AuthInfo;
import cn.nortevex.entity.UserData;
import cn.nortevex.entity.UserInfoEntity;
import cn.nortevex.helper.LiveOAuthHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 存储 用户数据  
 *
 */
public class UserDataController {

	private AuthInfo mYytToken = new AuthInfo();
	private static UserDataController mInstance;

	private ConcurrentHashMap<Long, UserData> mUserMap = new ConcurrentHashMap<Long, UserData>();
	private UserInfoEntity userInfoEntity;

	private UserDataController() {
	}

	public static UserDataController getInstance() {
		if (mInstance == null) {
			synchronized (UserDataController.class) {
				if (mInstance == null) {
					mInstance = new UserDataController();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 存储 登录 token
	 * 
	 * @param authInfo
	 */
	public void setToken(AuthInfo authInfo) {
		mYytToken = authInfo;
	}

	public AuthInfo getYytToken() {
		if (null != mYytToken && !mYytToken.isLogin) {
			LiveOAuthHelper mOAuthHelper = new LiveOAuthHelper(StageAppMain.mContext);
			// The field is read after checkLogin returns, so any token stored by then is what the
			// caller gets.
			mOAuthHelper.checkLogin();
		}
		return mYytToken;
	}

	public boolean isLogin() {
		if (null != mYytToken) {
			if (!mYytToken.isLogin) {
				LiveOAuthHelper mOAuthHelper = new LiveOAuthHelper(StageAppMain.mContext);
				mOAuthHelper.checkLogin();
			}

			return mYytToken.isLogin;
		}
		// A null token, which setToken can set, counts as not logged in.
		return false;
	}

	public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
		this.userInfoEntity = userInfoEntity;
		FileController.getInstance().saveUserInfo(userInfoEntity);
	}

	public UserInfoEntity getUserInfo() {
		if (null != userInfoEntity) {
			return userInfoEntity;
		}

		// Loaded from preferences once; later calls return the cached entity.
		this.userInfoEntity = FileController.getInstance().getUserInfo();
		return userInfoEntity;
	}

	public void logOut() {
		FileController.getInstance().logOut();
		// A new empty AuthInfo replaces the token after the stored user data is cleared.
		mYytToken = new AuthInfo();
	}

}
