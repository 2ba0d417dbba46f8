/*
 * An EditText that puts a clear icon in its right compound-drawable slot and empties the text when
 * a touch is released over that icon. init takes a right drawable set in XML, or falls back to a
 * resource, then sizes it, shows it, and registers the view as its own focus and text listener.
 * The focus state is only stored, the text callbacks are empty, and nothing in this class hides
 * the icon afterwards. A horizontal shake animation is also offered.
 */
package cn.nortevex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.nortevex.elive.R;
import cn.nortevex.utils.CommonUtils;

/**
 * 带删除按钮的EditText
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener,TextWatcher{
	/**
	 * 删除按钮的引用
	 */
	private Drawable mClearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		init();
	}

	private void init() {
		// Index 2 is the right drawable, because compound drawables come in left, top, right,
		// bottom order.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources()
					.getDrawable(R.drawable.search_bar_delete_selecter);
		}
		// Bounds must be set here because setCompoundDrawables draws with the drawable's current
		// bounds rather than its intrinsic size.
		mClearDrawable.setBounds(0, 0, CommonUtils.getRealSize(30), CommonUtils.getRealSize(30));
		//默认显示清除图标
		setClearIconVisible(true);
		//设置焦点改变的监听
		setOnFocusChangeListener(this);
		//设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The hit strip lies between the width minus the total right padding, which
				// includes the icon and its drawable padding, and the width minus the plain right
				// padding, so only a release over the icon column clears the text.
				boolean isClean = (event.getX() > (getWidth() - getTotalPaddingRight()))
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (isClean) {
					setText("");
				}
			}
		}
		// The event still reaches super, so cursor placement and focus behave as usual even after
		// clearing.
		return super.onTouchEvent(event);
	}

	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus=hasFocus;
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables
	 * 为EditText绘制上去
	 * @param visible
	 */
	protected void setClearIconVisible(boolean visible) {
		// Passing null removes the right drawable, while the other three slots are kept as they
		// are.
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], 
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		this.startAnimation(shakeAnimation(5));
	}

	/**
	 * 晃动动画
	 * 
	 * @param counts
	 *            1秒钟晃动多少下
	 * @return
	 */
	public static Animation shakeAnimation(int counts) {
		// The view moves up to 10 pixels along x. CycleInterpolator turns progress into a sine
		// wave, so shakeAnimation(5) swings between -10 and +10 five times over the 1000 ms
		// duration.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;

	}

}
