/*
 * Home screen fragment that shows a paged list of notices under a scrolling header. The header
 * holds notice-type tabs, a month calendar with a week strip, and a course plan list. Header
 * clicks set CURRENT_TYPE, reset currentPageNo and call getData, which fetches five notices per
 * page over HTTP into the shared notes list. A day picked in the calendar or week strip is stored
 * in selectDayString, and getCourseData then replaces the courses list. Pull-down calls refresh
 * and pull-up calls getMore, each only while a network is active.
 */
package cn.nortevex.elive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nortevex.Config;
import cn.nortevex.LiveApp;
import cn.nortevex.base.BaseFragment;
import cn.nortevex.base.CommonAdapter;
import cn.nortevex.base.ViewHolder;
import cn.nortevex.controller.FileController;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.entity.CommonPageData;
import cn.nortevex.entity.CourseEntity;
import cn.nortevex.entity.NoteEntity;
import cn.nortevex.entity.Result;
import cn.nortevex.utils.AppRequestDataCallback;
import cn.nortevex.utils.CommonUtils;
import cn.nortevex.utils.ViewUtils;
import cn.nortevex.view.NoScrollListView;
import cn.nortevex.weekheaer.WeekHeaderView;

import com.ansen.http.net.HTTPCaller;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root layout, inflated on the first initialize call and returned again on later calls.
	 */
	private View view;
	private ListView gv;
	private PullToRefreshListView mPullToRefreshStaggerdGridView;
	private Point point;
	private CommonAdapter noteAdapter;
	private CommonAdapter courseAdapter;
	/**
	 * Backing list of noteAdapter; getData and the tab handlers change it in place, and item
	 * clicks index into it.
	 */
	private List<NoteEntity> notes;
	private List<CourseEntity> courses;
	/**
	 * 1-based page number of the notice list last requested.
	 */
	private int currentPageNo = 1;
	/**
	 * Selected notice type sent as annType: 1 and 2 for the tabs, 3 for all notices. Value 4 marks
	 * course-plan mode, in which refresh loads courses instead.
	 */
	private int CURRENT_TYPE = 1;
	private View header;
	private Context context;
	WeekHeaderView weekHeaderView;
	/**
	 * Selected day as yyyy-MM-dd, null until a day is picked or course-plan mode fills in today.
	 */
	String selectDayString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected View initialize(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating only when null keeps the same root, and with it the header and list already
		// wired, when the fragment's view is recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home, container, false);
		}
		// Kept for the connectivity lookups in the pull listeners.
		context = getActivity();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A reused view already holds its header, notes and listeners, so they are set up once.
		if (header != null) {
			return;
		}
		header = getActivity().getLayoutInflater().inflate(
				R.layout.home_header_layout, null);
		notes = new ArrayList<NoteEntity>();
		courses = new ArrayList<CourseEntity>();
		initView();
		// The first page of type 1 is requested as soon as the list and adapters exist.
		getData(currentPageNo, CURRENT_TYPE);

		Display wmd = getActivity().getWindowManager().getDefaultDisplay();
		point = new Point();
		wmd.getSize(point);
	}

	private void initView() {
		header.findViewById(R.id.first_tv).setOnClickListener(this);
		header.findViewById(R.id.second_tv).setOnClickListener(this);

		header.findViewById(R.id.btn_last_note).setOnClickListener(this);
		header.findViewById(R.id.btn_all_note).setOnClickListener(this);
		header.findViewById(R.id.btn_class_plan).setOnClickListener(this);
		header.findViewById(R.id.l_header).setOnClickListener(this);
		header.findViewById(R.id.fl_current).setOnClickListener(this);
		
		
		weekHeaderView = (WeekHeaderView) header.findViewById(R.id.week_header_view);
		
		CalendarView calendarView =  (CalendarView) header.findViewById(R.id.calendarView);
		// Shows the newly displayed month's number in tv_current_day, the same field that is set
		// from getCurMonth further down.
		calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
			@Override
			public void onMonthChange(int year, int month) {
				ViewUtils.setTextView(header.findViewById(R.id.tv_current_day), String.valueOf(month));
			}
		});
		calendarView.setWeekStarWithMon();
		calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
			@Override
			public void onCalendarOutOfRange(Calendar calendar) {

			}
			
			@Override
			public void onCalendarSelect(Calendar calendar, boolean isClick) {
			
				// Picking a day moves the week strip to that date, stores it as yyyy-MM-dd and
				// reloads page 1 of that day's courses.
				long time = calendar.getTimeInMillis();
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
				weekHeaderView.setDatas(new Date(time));
				selectDayString = sd.format(time);
				getCourseData(1,selectDayString);
			}
		});
		
		// The week strip starts on today. A tap on one of its days loads that day's courses the
		// same way a calendar pick does.
		weekHeaderView.setDatas(new Date());
		weekHeaderView.setOnclickListener(new WeekHeaderView.OnclickListener() {
			
			@Override
			public void onClick(View v, Date date) {
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
				selectDayString = sd.format(date.getTime());
				
				getCourseData(1,selectDayString);
			}

			@Override
			public void onMonthSwitch(View v, int direction) {
				// Switching month in the strip brings the course layout back into view.
				ViewUtils.setViewState(header.findViewById(R.id.l_course_layout), View.VISIBLE);
			}
		});
		
	
		
		NoScrollListView plan_list_view = (NoScrollListView) header.findViewById(R.id.list_view_plan);
		
		courseAdapter = new CommonAdapter<CourseEntity>(getActivity(),
				new int[] { R.layout.plan_item },courses) {

			@Override
			public void convert(ViewHolder holder, CourseEntity course,int position) {
				View view = holder.getConvertView();
				// Rows alternate colors: even positions get the theme color and odd ones the
				// translucent variant, so rows 0 and 2 match and row 1 differs.
				view.setBackgroundColor(position % 2 == 0?getResources().getColor(R.color.live_theme_color):getResources().getColor(R.color.live_theme_tranc_color));
				TextView tvTitle = (TextView)holder.getView(R.id.tv_title);
				// Each row reads as start time, a comma, then the course name.
				tvTitle.setText(course.getStartTime() + "," + course.getCourseName());
			}

			@Override
			public int getItemViewType(int position) {
				// A single row layout is used for all courses.
				return 0;
			}
			
		};
		plan_list_view.setAdapter(courseAdapter);
		
		CalendarView mCalendarView = (CalendarView) header.findViewById(R.id.calendarView);
		ViewUtils.setTextView(header.findViewById(R.id.tv_current_day), String.valueOf(mCalendarView.getCurMonth()));
		
		ImageView leftIv = (ImageView) view.findViewById(R.id.iv_title_left);
		ViewUtils.setViewState(leftIv, View.VISIBLE);
		leftIv.getLayoutParams().height = CommonUtils.getRealSize(60);
		leftIv.getLayoutParams().width = CommonUtils.getRealSize(60);
		ViewUtils.setTextView(view.findViewById(R.id.tv_title_mid),getString(R.string.online_edu));
		ViewUtils.setViewState(view.findViewById(R.id.iv_title_left), View.GONE);

		mPullToRefreshStaggerdGridView = (PullToRefreshListView) view
				.findViewById(R.id.HomePullToRefreshStaggerdGridView);
		// BOTH enables pull-down for refresh and pull-up for the next page; noteSwitch turns this
		// off in course-plan mode.
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉刷新和上拉加载更多的监听事件
		mPullToRefreshStaggerdGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						ConnectivityManager cm = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo ni = cm.getActiveNetworkInfo();
						// Without an active connection the request is skipped. onRefreshComplete
						// is still called so the pull indicator does not stay spinning.
						if (ni != null && ni.isConnected()) {
							// 初始化数据
							refresh();
						} else {
							LiveApp.getMyApplication().showWarnToast(R.string.no_net);
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						ConnectivityManager cm = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo ni = cm.getActiveNetworkInfo();
						if (ni != null && ni.isConnected()) {
							getMore();
						} else {
							LiveApp.getMyApplication().showWarnToast(R.string.no_net);
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}

					}
				});

		gv = mPullToRefreshStaggerdGridView.getRefreshableView();
		// Runs addHeaderView on the header's first layout pass and then unregisters, so it fires
		// once.
		header.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						addHeaderView();
						header.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		// The header is added before setAdapter below, since older ListView versions reject
		// addHeaderView once an adapter is set.
		// Not selectable: the header is no notice, so it never reaches the item listener.
		gv.addHeaderView(header, null, false);
	
		noteAdapter = new CommonAdapter<NoteEntity>(getActivity(),
				new int[] { R.layout.note_item_v1,R.layout.note_item_v2 },notes) {

			// tv_intro is filled only for type-3 notes, and only when the inflated layout contains
			// that view.
			@Override
			public void convert(ViewHolder holder, NoteEntity note,int position) {
					TextView title = (TextView) holder
							.getView(R.id.tv_title);
					title.setText(note.getTitle());
					TextView date = (TextView) holder.getView(R.id.tv_date);
					date.setText(note.getCreateTime());
					if(note.getType() == 3){
						if(holder.getView(R.id.tv_intro) != null){
						TextView textView = (TextView)holder.getView(R.id.tv_intro);
						textView.setText(note.getRemark());
						}
					}
				}

			@Override
			public int getItemViewType(int position) {
				// getData stamps each note with the type it was requested under. This returns 1
				// for notes from the all-notices type 3 and 0 otherwise, choosing between the two
				// layouts given to the adapter.
				NoteEntity note = notes.get(position);
				 
				if(note.getType() != 3){
					return 0;
				}
				return 1;
			}

			@Override
			public void init() {
			}

		};
		gv.setAdapter(noteAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// No detail screen is opened while offline.
				if (!CommonUtils.isNetWorkConnected(getActivity())) {
					LiveApp.showToast(getString(R.string.notify_no_network), true);
					return;
				}
				// position counts the rows placed ahead of the notices, one of them being the
				// header added above, so 2 is subtracted. For example, the first notice arrives as
				// position 2 and maps to notes.get(0).
				NoteEntity noteEntity = notes.get(position - 2);
				startActivity(new Intent(getActivity(),
						NoteDetailActivity.class).putExtra("note", noteEntity));
				
				noteEntity.getAnnId();

			}
		});

		}

	private void getData(final int pageNo, final int type) {
		// Without a login, the user is sent to LoginActivity and the host activity is finished, so
		// no request is made.
		if (!UserDataController.getInstance().isLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
			return;
		}
		// Requests five notices per page for the given annType, with the stored token passed in
		// the query string.
		HTTPCaller.getInstance(getActivity()).get(
				Config.NOTE_LIST + "?token="
						+ FileController.getInstance().readYytToken().token
						+ "&pageNo=" + pageNo + "&pageSize=5" + "&annType="
				+ type, null,
				new AppRequestDataCallback<Result<CommonPageData<NoteEntity>>>() {

					@SuppressWarnings("unchecked")
					@Override
					public void dataCallback(Result<CommonPageData<NoteEntity>> t) {
						// Stops the pull indicator on every reply, including null or failed ones.
						mPullToRefreshStaggerdGridView.onRefreshComplete();
						if (t != null) {
							if (t.getCode() == Config.RESULT_OK && t.getData() != null) {
								ArrayList<NoteEntity> list = (ArrayList<NoteEntity>) t.getData().getList();
								// A reply for a type other than the current one is dropped, so a
								// late response after a tab switch cannot mix into the new list.
								if (type == CURRENT_TYPE) {
									// Only a non-empty first page clears the list. An empty first
									// page leaves what was shown, and later pages append.
									if (pageNo == 1 && list.size() > 0) {
										notes.clear();
									}
									for (int i = 0; i < list.size(); i++) {
										NoteEntity note = list.get(i);
										// Stamps each note with the request's type, which
										// getItemViewType uses to pick a layout.
										note.setType(type);
										notes.add(note);
									}
									// An empty page shows a warning toast instead of refreshing
									// the adapter.
									if (list.size() == 0) {
										LiveApp.showNetworkWarningToast("\u6ca1\u6709\u66f4\u591a\u4fe1\u606f\uff01");
									} else {
										noteAdapter.notifyDataSetChanged();
									}
								}
								return;
							}
							// A non-OK code or missing data shows the server's message; a null
							// reply shows nothing.
							LiveApp.getMyApplication().showWarnToast(t.getMsg());
						}
					}

					@Override
					public void dataCallback(int method, Result<CommonPageData<NoteEntity>> t,
							byte[] erroString) {
						Log.i("net", "\u8bf7\u6c42status:" + method);
						// Logs the request status, then leaves the rest of the handling to the
						// base callback.
						super.dataCallback(method, t, erroString);
					}
				});
	}

	/**
	 * Unlike getData, this skips the login check and replaces the course list with the returned
	 * page, for courseType 0 at five per page.
	 */
	private void getCourseData(final int pageNo, String dateStr) {
		HTTPCaller.getInstance(getActivity()).get(
				Config.COURSE_LIST + "?token="
						+ FileController.getInstance().readYytToken().token
						+ "&courseType=" + 0 + "&pageSize=" + 5
						+ "&dateStr=" + dateStr + "&pageNo=" + pageNo, null,
				new AppRequestDataCallback<Result<CommonPageData<CourseEntity>>>() {

					@SuppressWarnings("unchecked")
					@Override
					public void dataCallback(Result<CommonPageData<CourseEntity>> t) {
						// Also completes the pull refresh, since refresh routes here in
						// course-plan mode.
						mPullToRefreshStaggerdGridView.onRefreshComplete();

						if (t != null) {
							if (t.getCode() == Config.RESULT_OK && t.getData() != null) {
								// Courses are cleared only on success, so a failed reply keeps the
								// previous plan on screen.
								courses.clear();
								ArrayList<CourseEntity> list = (ArrayList<CourseEntity>) t.getData().getList();
								courses.addAll(list);
								courseAdapter.notifyDataSetChanged();
								return;
							}
							LiveApp.getMyApplication().showWarnToast(t.getMsg());
						}
					}

					@Override
					public void dataCallback(int method, Result<CommonPageData<CourseEntity>> t,
							byte[] erroString) {
						Log.i("net", "\u8bf7\u6c42status:" + method);
						super.dataCallback(method, t, erroString);
					}
				});
	}
	
	private void addHeaderView() {
	}

	@Override
	protected void processTaskFinish(int TaskType, int result, Object obj) {
	}

	/**
	 * The page number is advanced before requesting. Tab switches, note buttons and refresh() reset it to 1.
	 */
	public void getMore() {
		currentPageNo++;
		getData(currentPageNo, CURRENT_TYPE);
	}

	@Override
	public void onClick(View v) {
		// The three notice buttons share noteSwitch, while the two tabs and the layout toggles are
		// handled inline.
		switch (v.getId()) {
		case R.id.btn_all_note:
		case R.id.btn_last_note:
		case R.id.btn_class_plan:
			noteSwitch(v.getId());
			break;
		// The selected tab gets the theme color, 16sp text and a visible underline; the other gets
		// gray and 14sp. Notes are cleared before the fetch so items of the old type never show
		// under the new tab.
		case R.id.first_tv:
			((TextView) header.findViewById(R.id.first_tv))
					.setTextColor(getResources().getColor(R.color.live_theme_color));
			((TextView) header.findViewById(R.id.second_tv))
					.setTextColor(getResources().getColor(android.R.color.darker_gray));
			((TextView) header.findViewById(R.id.first_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			((TextView) header.findViewById(R.id.second_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			header.findViewById(R.id.first_line).setVisibility(View.VISIBLE);
			header.findViewById(R.id.second_line).setVisibility(View.INVISIBLE);
			notes.clear();
			noteAdapter.notifyDataSetChanged();
			CURRENT_TYPE = 1;
			currentPageNo = 1;
			getData(1, 1);
			break;
		case R.id.second_tv:

			CURRENT_TYPE = 1;
			((TextView) header.findViewById(R.id.first_tv))
					.setTextColor(getResources().getColor(android.R.color.darker_gray));
			((TextView) header.findViewById(R.id.second_tv))
					.setTextColor(getResources().getColor(R.color.live_theme_color));
			((TextView) header.findViewById(R.id.first_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			((TextView) header.findViewById(R.id.second_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			header.findViewById(R.id.first_line).setVisibility(View.INVISIBLE);
			header.findViewById(R.id.second_line).setVisibility(View.VISIBLE);
			notes.clear();
			noteAdapter.notifyDataSetChanged();
			CURRENT_TYPE = 2;
			currentPageNo = 1;
			getData(1, 2);
			break;
		
		// fl_current and l_header toggle between the course layout and the calendar layout,
		// keeping one of them visible at a time.
		case R.id.fl_current:
			ViewUtils.setViewState(header.findViewById(R.id.l_course_layout), View.VISIBLE);
			ViewUtils.setViewState(header.findViewById(R.id.l_cal_layout), View.GONE);
			break;
			
		case R.id.l_header:
			ViewUtils.setViewState(header.findViewById(R.id.l_course_layout), View.GONE);
			ViewUtils.setViewState(header.findViewById(R.id.l_cal_layout), View.VISIBLE);
			break;
					 
		}
	}

	/**
	 * All three buttons are first dimmed to white_60, and the chosen one is set to white near the
	 * end. Only the all-notices and latest-notices buttons fetch notices, with paging reset to 1.
	 */
	private void noteSwitch(int id) {
		((TextView) header.findViewById(R.id.btn_last_note)).setTextColor(getResources().getColor(R.color.white_60));
		((TextView) header.findViewById(R.id.btn_all_note)).setTextColor(getResources().getColor(R.color.white_60));
		((TextView) header.findViewById(R.id.btn_class_plan)).setTextColor(getResources().getColor(R.color.white_60));

		// All notices hides the secondary layout; either other button shows it.
		if (id == R.id.btn_all_note) {
			CURRENT_TYPE = 3;
			currentPageNo = 1;
			getData(1, 3);
			ViewUtils.setTextView(header.findViewById(R.id.tv_note_title_text),"\u5168\u90e8\u516c\u544a");
			ViewUtils.setViewState(header.findViewById(R.id.secondary_layout), View.GONE);
		} else {
			ViewUtils.setViewState(header.findViewById(R.id.secondary_layout), View.VISIBLE);
		}

		if (id == R.id.btn_last_note) {
			ViewUtils.setTextView(header.findViewById(R.id.tv_note_title_text),"\u6700\u65b0\u516c\u544a");
			CURRENT_TYPE = 1;
			currentPageNo = 1;
			getData(1, 1);
		}

		// Course-plan mode empties the notice list, swaps note_layout for plan_layout and loads
		// the selected day's courses, defaulting to today when no day has been picked yet.
		if (id == R.id.btn_class_plan) {
			ViewUtils.setTextView(header.findViewById(R.id.tv_note_title_text),"\u8bfe\u7a0b\u5b89\u6392");
			CURRENT_TYPE = 4;
			notes.clear();
			noteAdapter.notifyDataSetChanged();
			ViewUtils.setViewState(header.findViewById(R.id.note_layout), View.GONE);
			ViewUtils.setViewState(header.findViewById(R.id.plan_layout), View.VISIBLE);
			if(TextUtils.isEmpty(selectDayString)){
				long time = System.currentTimeMillis();
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
				selectDayString = sd.format(time);
			}
			getCourseData(1,selectDayString);
		}else{
			ViewUtils.setViewState(header.findViewById(R.id.note_layout), View.VISIBLE);
			ViewUtils.setViewState(header.findViewById(R.id.plan_layout), View.GONE);
		}

		setTextColor(id, android.R.color.white);
		// Paging by pull is allowed for notices but disabled for the course plan.
		switch (id) {
		case R.id.btn_all_note:
		case R.id.btn_last_note:
			mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		case R.id.btn_class_plan:
			mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the text color of the header view with the given id from a color resource.
	 */
	private void setTextColor(int id, int color) {
		TextView note_tv = (TextView) header.findViewById(id);
		note_tv.setTextColor(getResources().getColor(color));
	}

	/**
	 * This reloads what Home shows: page 1 of the current notes, or in course-plan mode (type 4)
	 * the courses for the selected day instead of notes.
	 */
	public void refresh() {
		// In course-plan mode the page counter is left unchanged, because courses are not paged
		// here.
		if (CURRENT_TYPE == 4) {
			getCourseData(1, selectDayString);
		} else {
			currentPageNo = 1;
			getData(1, CURRENT_TYPE);
		}
	}

}
