/*
 * Alert dialog built on the dlg_h_normal layout, with an optional title and optional custom button
 * labels; type ALERT_CANCEL_HIDE hides the left button, leaving a single button.
 */
package cn.nortevex.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nortevex.base.R;

public class HAlertDialog extends BaseDialog {

	private TextView mTitleView;

	public static final int ALERT_NORMAL = 1;
	// 只有一个按钮
	public static final int ALERT_CANCEL_HIDE = 2;
	
	private String leftBtn;
	private String rightBtn;

	private String mTitle;
	private int mAlertType = 0;

	/**
	 * The buttons keep the layout's default labels, because leftBtn and rightBtn stay null.
	 */
	public HAlertDialog(Context context, MyDialogListener listener, int type,
			String content) {
		super(context, R.style.InputDialogStyle, listener, content);
		mAlertType = type;
	}

	public HAlertDialog(Context context, MyDialogListener listener, int type,
			String content, String leftStr, String rightStr) {
		super(context, R.style.InputDialogStyle, listener, content);
		mAlertType = type;
		leftBtn = leftStr;
		rightBtn = rightStr;
	}

	public HAlertDialog(Context context, MyDialogListener listener, int type,
			String title,String content, String leftStr, String rightStr) {
		super(context, R.style.InputDialogStyle, listener, content);
		mAlertType = type;
		leftBtn = leftStr;
		rightBtn = rightStr;
		mTitle = title;
	}

	@Override
	protected void initLayoutView() {
		setContentView(R.layout.dlg_h_normal);
		// initBtnView uses the title view without a check, so the layout must contain it.
		mTitleView=(TextView) findViewById(R.id.share_dlg_title);
	}

	@Override
	protected void initBtnView() {
		// A null or empty label leaves the layout's text unchanged.
		if (mBtnLeft != null && !TextUtils.isEmpty(leftBtn)) {
			mBtnLeft.setText(leftBtn);
			
		}
		if (mBtnRight != null && !TextUtils.isEmpty(rightBtn)) {
			mBtnRight.setText(rightBtn);
		}
		// Any other type, including the default 0, shows both buttons.
		if (mAlertType == ALERT_CANCEL_HIDE) {
			mBtnLeft.setVisibility(View.GONE);
		}
		
			// A null or empty title hides the title view; otherwise the view is shown with the
			// title text.
			if(TextUtils.isEmpty(mTitle)){
				mTitleView.setVisibility(View.GONE);
			}else{
				mTitleView.setText(mTitle);
				mTitleView.setVisibility(View.VISIBLE);
			}
	}
}
