// Stand-in for the com.haibin.calendarview library's CalendarView, written from this app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One month of days in rows of seven under a row of weekday names, weeks starting on Sunday, or
 * on Monday after setWeekStarWithMon(). It opens on the current month; a horizontal swipe past the
 * touch slop moves it by a month: to the left the next month, to the right the previous one.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * Never called in this stub, which has no date range; the library calls it for a tap on a
         * day outside its range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final int touchSlop;
    private int year;
    private int month;
    private boolean weekStartsMonday;
    private TextView selectedCell;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private boolean swiping;
    private float downX;
    private float downY;

    private final OnClickListener dayClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedCell != null) {
                selectedCell.setBackgroundColor(Color.TRANSPARENT);
            }
            selectedCell = (TextView) v;
            selectedCell.setBackgroundColor(Color.LTGRAY);
            if (selectListener != null) {
                // Only a tap selects a day here, so isClick is always true; the library also
                // reports selections made while changing month, with isClick false.
                selectListener.onCalendarSelect(new Calendar(year, month, (Integer) v.getTag()), true);
            }
        }
    };

    /**
     * Reads nothing from attrs beyond what LinearLayout takes, unlike the library's CalendarView,
     * which reads its own calendar attributes from them.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        java.util.Calendar today = java.util.Calendar.getInstance();
        year = today.get(java.util.Calendar.YEAR);
        month = today.get(java.util.Calendar.MONTH) + 1;
        showMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setWeekStarWithMon() {
        weekStartsMonday = true;
        showMonth();
    }

    /** The month shown, 1 to 12. */
    public int getCurMonth() {
        return month;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && swiping && Math.abs(dx) > touchSlop) {
            moveMonth(dx < 0 ? 1 : -1);
        }
        track(ev);
        return true;
    }

    /** Follows a drag: where it began, and whether it swipes, once mostly horizontal past the touch slop. */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping) {
            float dx = Math.abs(ev.getX() - downX);
            swiping = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            if (swiping) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void moveMonth(int delta) {
        // Months move without any bound here, unlike the library, which keeps the calendar within
        // its minimum and maximum range.
        int months = year * 12 + month - 1 + delta;
        year = months / 12;
        month = months % 12 + 1;
        showMonth();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void showMonth() {
        removeAllViews();
        selectedCell = null;
        int firstWeekday = weekStartsMonday ? 1 : 0;
        LinearLayout row = addRow();
        for (int i = 0; i < 7; i++) {
            addCell(row, WEEKDAYS[(firstWeekday + i) % 7]);
        }
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int blanks = (first.get(java.util.Calendar.DAY_OF_WEEK) - 1 - firstWeekday + 7) % 7;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int cells = (blanks + days + 6) / 7 * 7;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = addRow();
            }
            int day = i - blanks + 1;
            if (day < 1 || day > days) {
                addCell(row, "");
            } else {
                TextView cell = addCell(row, String.valueOf(day));
                cell.setTag(day);
                cell.setOnClickListener(dayClick);
            }
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return cell;
    }
}
