/*
 * Builds a title-less waiting dialog in code: a centred vertical layout with an icon and a text
 * row below, on a translucent black panel in a transparent window. The rotation is made once,
 * started on the icon by show and cleared by dismiss, so setIcon and setText work before or during
 * showing. The text row stays hidden until non-empty text is set.
 */
package cn.nortevex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortevex.utils.CommonUtils;

/**
 * A waiting dialog: a turning icon with an optional text under it. Touching outside does not
 * close it.
 */
public class KyLoadingBuilder {
    private Dialog mDialog;
    private ImageView mIconView;
    private TextView mTextView;
    private RotateAnimation mRotate;

    public KyLoadingBuilder(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Scaled from a 720-px-wide design: 30 becomes 45 on a 1080-px-wide screen.
        int padding = CommonUtils.getRealSize(30);
        layout.setPadding(padding, padding, padding, padding);
        // Alpha 0x99 is 153 of 255, about 60 % opaque black.
        layout.setBackgroundColor(0x99000000);

        mIconView = new ImageView(context);
        layout.addView(mIconView);

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setPadding(0, CommonUtils.getRealSize(16), 0, 0);
        // Hidden until setText gives text, so an icon-only dialog has no blank gap.
        mTextView.setVisibility(View.GONE);
        layout.addView(mTextView);

        mDialog = new Dialog(context);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        // Only outside touches are ignored; the back key still closes it, as Dialog stays
        // cancelable by default.
        mDialog.setCanceledOnTouchOutside(false);
        // Transparent so only the layout's translucent panel shows, not the dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Turns around the icon's own centre, one full turn per second, forever, at constant
        // speed.
        mRotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotate.setDuration(1000);
        mRotate.setRepeatCount(Animation.INFINITE);
        mRotate.setInterpolator(new LinearInterpolator());
    }

    public void setIcon(int resId) {
        mIconView.setImageResource(resId);
    }

    public void setText(String text) {
        mTextView.setText(text);
        // null or "" hides the text row again.
        mTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void show() {
        mDialog.show();
        // Each show restarts the turn from 0 degrees.
        mIconView.startAnimation(mRotate);
    }

    public void dismiss() {
        // Stops the turning even if the dialog is already gone; the isShowing check makes a second
        // dismiss do nothing.
        mIconView.clearAnimation();
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
