/*
 * Login screen. The submit button is enabled only when the name is non-empty and the password is 6
 * to 30 characters long, and pressing it posts both values. On success the token is saved to file
 * and to UserDataController together with the user info, then MainActivity opens and this screen
 * finishes; otherwise the server message is shown. The activity is the click listener for both the
 * back icon and the button.
 */
package cn.nortevex.elive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.nortevex.Config;
import cn.nortevex.LiveApp;
import cn.nortevex.base.HBaseActivity;
import cn.nortevex.controller.FileController;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.entity.AuthInfo;
import cn.nortevex.entity.ClassInfo;
import cn.nortevex.entity.Result;
import cn.nortevex.entity.TeachInfo;
import cn.nortevex.entity.Token;
import cn.nortevex.entity.UserInfo;
import cn.nortevex.entity.UserInfoEntity;
import cn.nortevex.utils.AppRequestDataCallback;
import cn.nortevex.utils.CommonUtils;
import cn.nortevex.utils.StringUtils;
import cn.nortevex.utils.ViewUtils;
import cn.nortevex.view.ClearEditText;

import com.ansen.http.net.HTTPCaller;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends HBaseActivity {

	private EditText loginNameEt;
	private EditText loginPasswordEt;
	private Button loginBtn;
	/**
	 * Used by hideSoftkey to close the keyboard on submit.
	 */
	private InputMethodManager imm;


	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_login);
		initUI();
	}
	private void initUI() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_container);
		RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
		linearLayoutParams.setMargins(0, CommonUtils.getRealSize(140), 0, 0);
		linearLayoutParams.width = CommonUtils.getRealSize(480);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The back icon is routed to onClick, which finishes the activity.
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left) , this);
		findViewById(R.id.rl_title_layout).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		loginNameEt = (ClearEditText) findViewById(R.id.login_et_name);
		loginPasswordEt = (EditText) findViewById(R.id.login_et_password);
		loginBtn = (Button) findViewById(R.id.login_btn_login);
		loginBtn.setOnClickListener(this);
		// Both fields get a watcher that rechecks both fields, so editing either one updates the
		// button.
		loginNameEt.addTextChangedListener(new MyTextWatch());
		loginPasswordEt.addTextChangedListener(new MyTextWatch());
		// Starts disabled because both fields are empty.
		loginBtn.setEnabled(false);
		loginNameEt.getLayoutParams().height = CommonUtils.getRealSize(50);
		loginNameEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getRealSize(26));
		findViewById(R.id.view_line_account).getLayoutParams().height = CommonUtils.getRealSize(1);
		// The same view as loginPasswordEt, looked up again for sizing.
		EditText passWord = (EditText) findViewById(R.id.login_et_password);
		passWord.getLayoutParams().height = CommonUtils.getRealSize(50);
		passWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getRealSize(26));
		findViewById(R.id.view_line_password).getLayoutParams().height = CommonUtils.getRealSize(1);
		Button button = (Button) findViewById(R.id.login_btn_login);
		LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
		buttonLayoutParams.setMargins(0, CommonUtils.getRealSize(76), 0, CommonUtils.getRealSize(38));
		buttonLayoutParams.width = CommonUtils.getRealSize(480);
		buttonLayoutParams.height = CommonUtils.getRealSize(70);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getRealSize(28));
	}

	@Override
	protected void processTaskFinish(int taskid, int result, Object attach) {
		// Closes the waiting dialog whenever a task finishes.
		dismissWaitingDialog();
		super.processTaskFinish(taskid, result, attach);
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		switch (vid) {
			case R.id.iv_title_left:
				finish();
				break;
			case R.id.login_btn_login: // 提交的事件
				hideSoftkey();
				// The name is trimmed but the password is not, so spaces in the password are sent
				// as typed.
				String loginName = loginNameEt.getEditableText().toString().trim();
				String loginPassword = loginPasswordEt.getEditableText().toString();

				// An empty name after trimming sends nothing and shows no dialog.
				if (!StringUtils.isEmpty(loginName)) {
					showWaitingDialog();
					login(loginName, loginPassword);
				}
				break;
		}
		// The base click handling runs after every click, whichever view was pressed.
		super.onClick(view);
	}

	private void login(String name, String pwd) {
		// 用户名和密码放在 POST 表单里, 不放进 URL
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", name);
		params.put("password", pwd);
		HTTPCaller.getInstance(this).post(Config.LOGIN, null, params, new AppRequestDataCallback<Result<Token<UserInfo<TeachInfo, ClassInfo>>>>() {
			@Override
			public void dataCallback(Result<Token<UserInfo<TeachInfo, ClassInfo>>> result) {
				// Closes the dialog for every reply, including a null one.
				dismissWaitingDialog();
				if (result != null) {
					// Needs both an OK code and non-null data; an OK reply without data falls
					// through to the message toast.
					if (result.getCode() == Config.RESULT_OK && result.getData() != null) {
						AuthInfo authInfo = new AuthInfo();
						// LiveFragment checks isLogin and reads the token back from file, so both
						// the file save and the in-memory setToken are needed.
						authInfo.isLogin =true;
						authInfo.token = result.getData().getToken();
						FileController.getInstance().saveToken(authInfo);
						UserDataController.getInstance()
								.setToken(authInfo);
						UserInfoEntity userInfoEntity = new UserInfoEntity();
						userInfoEntity.setUser(result.getData().getUserinfo());
						UserDataController.getInstance()
								.setUserInfoEntity(userInfoEntity);
						LiveApp.getMyApplication().showWarnToast("登陆成功");
						Intent intent = new Intent(LoginActivity.this ,MainActivity.class);
						startActivity(intent);
						// Finishing removes the login screen, so Back from MainActivity does not
						// return to it.
						finish();
					} else {
						LiveApp.getMyApplication().showWarnToast(result.getMsg());
					}
				}
			}

			@Override
			public void dataCallback(int status, Result<Token<UserInfo<TeachInfo, ClassInfo>>> result, byte[] response) {
				// Logs the status code, then hands the reply to the base callback.
				Log.i("net", "请求status:" + status);
				super.dataCallback(status, result, response);
			}
		});
	}


	private void hideSoftkey() {
		// Hides the keyboard only while the input method is active, using the name field's window
		// token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(loginNameEt.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyTextWatch implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		/**
		 * Rechecks both fields on every change. For example, name "a" with a 5-character password
		 * keeps the button disabled, 6 characters enables it, and 31 disables it again.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// 用户名非空且密码长度在 6 到 30 之间时才可登录
			if (TextUtils.isEmpty(loginNameEt.getEditableText().toString())
					|| loginPasswordEt.getEditableText().length() < 6
					|| loginPasswordEt.getEditableText().length() > 30) {
				loginBtn.setEnabled(false);
				// The dimmed text colour goes with the disabled state, and white goes with the
				// enabled state.
				loginBtn.setTextColor(getResources().getColor(R.color.white_per_60));
			} else {
				loginBtn.setEnabled(true);
				loginBtn.setTextColor(getResources().getColor(android.R.color.white));
			}
		}

	}

}
