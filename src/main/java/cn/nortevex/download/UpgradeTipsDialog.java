/*
 * A BaseDialog variant for upgrade prompts that inflates its own layout, then sets custom button
 * labels and an optional title. The constructors only store the alert type, labels and title,
 * while BaseDialog receives the listener and the message text. The stored values take effect in
 * initBtnView. initBtnView reads the title view looked up in initLayoutView, so it needs
 * initLayoutView to have run first.
 */
package cn.nortevex.download;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nortevex.base.dialog.BaseDialog;

public class UpgradeTipsDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Only ALERT_CANCEL_HIDE changes behaviour by hiding the left button; ALERT_NORMAL, the
     * default 0 and any other value leave both buttons shown.
     */
    public static final int ALERT_NORMAL = 1;
    public static final int ALERT_CANCEL_HIDE = 2;
    private Context context;
    private int mAlertType = 0;
    private String leftBtn;
    private String rightBtn;
    private String mTitle;
    private TextView mTitleView;

    public UpgradeTipsDialog(Context context, MyDialogListener listener, int alertType,
                             String tips){
        super(context, cn.nortevex.base.R.style.InputDialogStyle, listener, tips);
        mAlertType = alertType;
    }

    public UpgradeTipsDialog(Context context, MyDialogListener listener, int alertType,
                             String tips, String btn1, String btn2){
        super(context, cn.nortevex.base.R.style.InputDialogStyle, listener, tips);
        mAlertType = alertType;

        leftBtn = btn1;
        rightBtn = btn2;
    }


    public UpgradeTipsDialog(Context context, MyDialogListener listener, int alertType, String title,
                             String message, String btn1, String btn2){
        // The message goes to BaseDialog as its tips text, while the title is kept here for
        // initBtnView.
        super(context, cn.nortevex.base.R.style.InputDialogStyle, listener, message);
        mAlertType = alertType;
        leftBtn = btn1;
        rightBtn = btn2;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayoutView() {
        setContentView(R.layout.dlg_h_upgrade);

        // The layout is expected to hold a view with the base module's share_dlg_title id, since
        // initBtnView uses it.
        mTitleView = (TextView) findViewById(cn.nortevex.base.R.id.share_dlg_title);
    }

    @Override
    protected void initBtnView() {
        // A null or empty label keeps whatever text the layout gives that button.
        if(mBtnLeft != null && !TextUtils.isEmpty(leftBtn)) {
            mBtnLeft.setText(leftBtn);
        }
        if(mBtnRight != null && !TextUtils.isEmpty(rightBtn)) {
            mBtnRight.setText(rightBtn);
        }
        if(mAlertType == ALERT_CANCEL_HIDE){
            mBtnLeft.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mTitle)){
            mTitleView.setText(mTitle);
            mTitleView.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so an untitled dialog reserves no space for the header.
            mTitleView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
