/*
 * Base for prompt dialogs with two buttons and a content text: the subclass sets the layout, then
 * this class fills in the content and wires both buttons, and each button reports to an optional
 * listener.
 */
package cn.nortevex.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.nortevex.base.R;

/**
 * 弹出提示框
 */
public abstract class BaseDialog extends Dialog {

	protected TextView mBtnLeft;
	protected TextView mBtnRight;

	protected TextView mPointContent;

	protected MyDialogListener mListener;
	protected Context mContext;
	protected String mContent;
	public BaseDialog(Context context, int theme, MyDialogListener listener, String content) {
		super(context, theme);
		mContext = context;
		mListener = listener;
		mContent = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Runs first because the content view looked up next must exist in the subclass layout,
		// and that view is used without a null check.
		initLayoutView();
		mPointContent = (TextView) findViewById(R.id.share_dlg_content);
		mPointContent.setText(mContent);
		mBtnLeft = (TextView) findViewById(R.id.share_dlg_btn_left);
		mBtnRight = (TextView) findViewById(R.id.share_dlg_btn_right);
		// Runs after both buttons are found, so a subclass can relabel or hide them.
		initBtnView();

		if (mBtnLeft != null) {
			mBtnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The left button reports true, and a false return keeps the dialog open;
						// with no listener, the dialog always closes.
						if (mListener.onResult(true)) {
							dismiss();
						}
					} else {
						dismiss();
					}
				}
			});
		}

		if (mBtnRight != null) {
			mBtnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						if (mListener.onResult(false)) {
							dismiss();
						}
					} else {
						dismiss();
					}
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the dialog first, then reports true like the left button, and the listener's
		// return value is ignored.
		super.onBackPressed();
		if (mListener != null) {
			mListener.onResult(true);
		}
	}

	protected abstract void initLayoutView();

	protected abstract void initBtnView();

	public interface MyDialogListener {
		boolean onResult(boolean firstBtnClicked);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
