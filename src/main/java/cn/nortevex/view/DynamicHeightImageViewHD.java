package cn.nortevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is its measured width times the ratio given to setHeightRatio.
 * Until a ratio above 0 is set it measures as a plain ImageView.
 */
public class DynamicHeightImageViewHD extends ImageView {
    private double mHeightRatio;

    public DynamicHeightImageViewHD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double ratio) {
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeightRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * mHeightRatio));
        }
    }
}
