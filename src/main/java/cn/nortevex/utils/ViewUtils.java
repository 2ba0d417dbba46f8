/*
 * Small helpers that set visibility, text, click listener or image, so findViewById results can be
 * passed without a null check.
 */
package cn.nortevex.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Each method does nothing for a null view.
 */
public class ViewUtils {

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE.
     */
    public static void setViewState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The view must be a TextView.
     */
    public static void setTextView(View view, String text) {
        // A non-null view that is not a TextView throws ClassCastException.
        if (view != null) {
            ((TextView) view).setText(text);
        }
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
