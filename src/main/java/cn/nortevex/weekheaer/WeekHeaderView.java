/*
 * A header that shows a month number and a Monday-to-Sunday row of day cells for the week
 * containing a given date. setDatas runs update, which gets the week bounds from getTimeInterval,
 * expands them into dates with findDates, and builds one DayHeaderView per day into views and the
 * mount layout, highlighting the cell for the given day. Clicking a cell highlights it, resets the
 * others, and passes its Date to the listener, while clicking the header passes the shown month.
 * Only the two-argument constructor inflates the layout and finds the child views that update
 * depends on.
 */
package cn.nortevex.weekheaer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekHeaderView extends LinearLayout {

	/**
	 * inflate with a non-null root returns that root, so this field holds this view itself.
	 */
	LinearLayout mRootView;
	private Context context;
	private TextView mTvSelectMonth;
	private LinearLayout mMountView;
	/**
	 * Kept in the same order as the children of mMountView. Click handlers read this field at
	 * click time.
	 */
	private ArrayList<View> views=new ArrayList<>();
	//接口
	OnclickListener onclickListener;
	/**
	 * This works only after the two-argument constructor has run, because update uses mMountView
	 * and mTvSelectMonth.
	 */
	public void setDatas(Date date){
		update(date);
	}

	public ArrayList<View> getViews() {
		return views;
	}

	public void setViews(ArrayList<View> views) {
		this.views = views;
	}

	public void setOnclickListener(OnclickListener onclickListener) {
		this.onclickListener = onclickListener;
	}

	public WeekHeaderView(Context context) {
		super(context);
		this.context=context;
	}

	public WeekHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		Calendar c = Calendar.getInstance(); // 当时的日期和时间
		// Calendar months start at 0, so 1 is added for display. The value is final so the header
		// click handler can use it as a fallback.
		final int month = c.get(Calendar.MONTH)+1;
		mRootView=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.week_layout,this);
		initView(mRootView);
		mTvSelectMonth.setText(String.valueOf(month));
		mRootView.findViewById(R.id.l_header).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onclickListener!=null){
					// 标签可能是update()设置的Date
					Object tag = mRootView.findViewById(R.id.tv_current_month).getTag();
					// With no tag, the month from construction is used. After update stores a
					// Date, a date in March gives getMonth() 2, plus 1 gives 3. Any other tag is
					// cast to Integer.
					int shownMonth = tag == null ? month : tag instanceof Date ? ((Date) tag).getMonth() + 1 : (Integer) tag;
					onclickListener.onMonthSwitch(v,shownMonth);
				}
			}
		});

	}

	public WeekHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
	}
	private void initView(View mRootView) {
		mTvSelectMonth= ( TextView) mRootView.findViewById(R.id.tv_current_month);
		mMountView=(LinearLayout) mRootView.findViewById(R.id.roo_view);
	}

	//对界面可见component进行更新
	private void update(Date date) {
		// Both the list and the container are cleared so repeated calls replace the cells instead
		// of piling them up.
		views.clear();
		mMountView.removeAllViews();
		mTvSelectMonth.setTag(date);
		mTvSelectMonth.setText(String.valueOf(date.getMonth()+1));
		// The result has the form "yyyy-MM-dd,yyyy-MM-dd". Parsing it back yields Monday and
		// Sunday at midnight.
		String time=getTimeInterval(date);
		String start=time.split(",")[0];
		String end=time.split(",")[1];
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date start_d=null;
		Date end_d=null;
		try {
			start_d=format.parse(start);
			end_d=format.parse(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// For a Monday-to-Sunday span this list has seven dates, Monday first, and the loop below
		// reads indexes 0 to 6.
		List<Date> days= findDates(start_d,end_d);
		for (Date day:days){
			System.out.println(format.format(day));
		}
		for (int i=0;i<7;i++){
			final int position=i;

			// 更新日期
				DayHeaderView dayView = new DayHeaderView(context);
				dayView.setTag(days.get(position));
				final int dayOfMonth=days.get(position).getDate();
				views.add(dayView);
				// Only the day of month is compared. Seven consecutive days never repeat a day
				// number, for example 29, 30, 31, 1, 2, 3, 4, so at most one cell matches.
				if(date.getDate() == dayOfMonth){
					views.get(position).findViewById(R.id.l_radio_view).setBackground(getResources().getDrawable(R.drawable.shape_week_btn_bg_p));
					((TextView)views.get(position).findViewById(R.id.tv_week_day)).setTextColor(getResources().getColor(R.color.theme_color));
					((TextView)views.get(position).findViewById(R.id.tv_day)).setTextColor(getResources().getColor(R.color.theme_color));
				}
			dayView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.findViewById(R.id.l_radio_view).setBackground(getResources().getDrawable(R.drawable.shape_week_btn_bg_p));
						((TextView)v.findViewById(R.id.tv_week_day)).setTextColor(getResources().getColor(R.color.theme_color));
						((TextView)v.findViewById(R.id.tv_day)).setTextColor(getResources().getColor(R.color.theme_color));
						// Cells are compared by identity, so every cell other than the clicked one
						// returns to white text on a transparent background.
						for (int j=0;j<views.size();j++){
							if(views.get(j)!=v){
								views.get(j).findViewById(R.id.l_radio_view).setBackgroundColor(getResources().getColor(android.R.color.transparent));
								((TextView)views.get(j).findViewById(R.id.tv_week_day)).setTextColor(getResources().getColor(android.R.color.white));
								((TextView)views.get(j).findViewById(R.id.tv_day)).setTextColor(getResources().getColor(android.R.color.white));
							}
						}
						if(onclickListener!=null){
							// The tag is the Date set when the cell was built.
							onclickListener.onClick(v, (Date) v.getTag());
						}
					}
				});
			((TextView)dayView.findViewById(R.id.tv_week_day)).setText(this.getResources().getStringArray(R.array.week_day_string)[position]);
			((TextView)dayView.findViewById(R.id.tv_day)).setText(String.valueOf(dayOfMonth));
			// Every cell gets weight 1, so the seven cells share the row's space equally.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.weight=1;
			lp.gravity= Gravity.CENTER;
			dayView.setLayoutParams(lp);
			mMountView.addView(dayView);
		}
	}

	/**
	 * 获取某一时间段每一天的日期
	 * @param dBegin
	 * @param dEnd
	 * @return
	 */
	public static List<Date> findDates(Date dBegin, Date dEnd)
	{
		// dBegin is added first, then one day at a time until dEnd is no longer after the current
		// date. Dates six days apart give six loop passes and seven entries.
		List<Date> lDate = new ArrayList<Date>();
		lDate.add(dBegin);
		Calendar calBegin = Calendar.getInstance();
// 使用给定的 Date 设置此 Calendar 的时间
		calBegin.setTime(dBegin);
		Calendar calEnd = Calendar.getInstance();
// 使用给定的 Date 设置此 Calendar 的时间
		calEnd.setTime(dEnd);
// 测试此日期是否在指定日期之后
		while (dEnd.after(calBegin.getTime()))
		{
// 根据日历的规则，为给定的日历字段添加或减去指定的时间量
			calBegin.add(Calendar.DAY_OF_MONTH, 1);
			// Calendar.getTime returns a new Date each call, so the list entries are separate
			// objects.
			lDate.add(calBegin.getTime());
		}
		return lDate;
	}

	/**
	 * Runs the same steps as update without a view and prints the current week's seven dates to
	 * standard output.
	 */
	public static void main(String[] args) {
		String time=getTimeInterval(new Date());
		String start=time.split(",")[0];
		String end=time.split(",")[1];
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date start_d=null;
		Date end_d=null;
		try {
			start_d=format.parse(start);
			end_d=format.parse(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		List<Date> days= findDates(start_d,end_d);
		for (Date day:days){
			System.out.println(format.format(day));
		}

	}

	public static String getTimeInterval(Date d) {
		String mTime = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// A Sunday is moved back to Saturday so that it belongs to the week that started on the
		// preceding Monday.
		if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
			cal.add(Calendar.DATE, -1);
		}
		// 实验证明：
		// SUNDAY=1
		// MONDAY=2
		// TUESDAY=3~~~~~~~~~~~~~~
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		int monday = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK still uses SUNDAY=1 and MONDAY=2. For Wednesday (4), adding 2-4 = -2 lands
		// on Monday. A shifted Sunday is Saturday (7), so adding -5 also lands on Monday.
		cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - monday);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		mTime = sdf.format(cal.getTime()) + ",";
		// Monday plus six days gives the Sunday that closes the range.
		cal.add(Calendar.DATE, 6);
		mTime += sdf.format(cal.getTime());
		return mTime;
	}

	/**
	 * onClick receives the tapped cell and its Date. onMonthSwitch receives the header view and
	 * the 1-based month it shows.
	 */
	public interface OnclickListener{
		public void onClick(View v,Date currentTime);
		public void onMonthSwitch(View v,int month);
	}
}
