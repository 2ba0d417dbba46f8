/*
 * A cell view that inflates day_layout into itself. The one- and two-argument constructors inflate
 * it, while the three-argument constructor only calls super and leaves the cell without children.
 */
package cn.nortevex.weekheaer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class DayHeaderView extends LinearLayout {



	public DayHeaderView(Context context) {
		super(context);
		// Passing this as the root attaches the inflated children directly to this layout.
		LayoutInflater.from(context).inflate(R.layout.day_layout,this);
	}

	public DayHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.day_layout,this);
	}

	public DayHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}

}
