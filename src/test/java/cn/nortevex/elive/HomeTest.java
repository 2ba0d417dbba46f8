/*
 * Drives the home tab of a teacher's logged-in main screen under Robolectric: the pull-to-refresh
 * notice list with its paging, the header's buttons that switch the kind of notice, a notice's
 * detail page, and the header's course plan in its week and month views. The small helpers count
 * and fetch notices past the list's header rows, so index 0 is always the first notice whatever
 * headers sit above it. Loaded data is awaited by polling the list adapter with waitFor rather
 * than asserted at once.
 */
package cn.nortevex.elive;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nortevex.entity.NoteEntity;

import com.haibin.calendarview.CalendarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {
    /** The stand-in data's timetable: courses a day, Sunday first. */
    private static final int[] COURSES = {1, 5, 4, 5, 4, 5, 2};

    /**
     * The adapter count includes header views, so subtracting them leaves only notice rows; with 7
     * items and 2 headers this gives 5.
     */
    private static int notes(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /**
     * The index is shifted by the header count, so index 0 is the first notice rather than a
     * header row.
     */
    private static NoteEntity note(ListView list, int index) {
        return (NoteEntity) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user scrolls the list as far as it goes: to its end (1) or its top (-1). */
    private static void scroll(ListView list, int direction) {
        while (list.canScrollList(direction)) {
            list.scrollListBy(direction * list.getHeight() / 2);
        }
    }

    /**
     * Reaches the end of the list before dragging 300 px upward (negative y), the gesture that
     * asks for the next page.
     */
    private static void pullUp(PullToRefreshListView pull) {
        scroll(pull.getRefreshableView(), 1);
        drag(pull, 0, -300);
    }

    @Test
    public void noticesPageByPageOfEachKindAndOneOpens() {
        MainActivity main = login(TEACHER);
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.HomePullToRefreshStaggerdGridView);
        ListView list = pull.getRefreshableView();
        // The first page holds 5 notices.
        waitFor(() -> notes(list) == 5);
        assertEquals("暑期安全告家长书", note(list, 0).getTitle());

        // A second pull-up adds 2 more, reaching 7; a third pull-up brings nothing, so the toast
        // appears and the count stays at 7.
        pullUp(pull);
        waitFor(() -> notes(list) == 7);
        pullUp(pull);
        waitFor(() -> !pull.isRefreshing());
        assertEquals("没有更多信息！", lastToast());
        assertEquals(7, notes(list));
        scroll(list, -1); // back to the top
        // A pull-down from the top reloads only the first page, which drops the count back to 5.
        drag(pull, 0, 300);
        waitFor(() -> notes(list) == 5);
        pullUp(pull); // paging starts again after the pull-down
        waitFor(() -> notes(list) == 7);
        // Leaving for another tab and coming back also reloads just the first page.
        tab(main, R.id.ll_follow_tab, "tab_func");
        tab(main, R.id.ll_hall_tab, "tab_home");
        waitFor(() -> notes(list) == 5);

        // Adapter position 0 is the pull row and position 1 is Home's own header, which holds the
        // notice-kind and plan buttons.
        View header = list.getAdapter().getView(1, null, list);
        header.findViewById(R.id.second_tv).performClick();
        // Scrolling while the request is still running must not keep the new kind's notices from
        // replacing the list.
        scroll(list, 1); // the user scrolls on before the reply
        waitFor(() -> notes(list) == 5 && note(list, 0).getTitle().equals("直播课观看提醒"));
        // The all-notices button loads another kind and hides the secondary layout.
        header.findViewById(R.id.btn_all_note).performClick();
        waitFor(() -> notes(list) == 5 && note(list, 0).getTitle().equals("毕业典礼举行"));
        assertEquals(View.GONE, header.findViewById(R.id.secondary_layout).getVisibility());
        assertEquals("祝福初三毕业生", text(list.getAdapter().getView(2, null, list), R.id.tv_intro));

        // With two headers above it, adapter position 2 is the first notice, so position and id
        // are both 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        View detail = next(NoteDetailActivity.class).getWindow().getDecorView();
        assertEquals("毕业典礼举行", text(detail, R.id.tv_title));
        // The title is shown at once, but the content arrives later, so the test waits until it is
        // non-empty.
        waitFor(() -> text(detail, R.id.tv_content).length() > 0);
        // The content is HTML rendered through Html.fromHtml, so the expected value is the plain
        // text of the same markup.
        assertEquals(Html.fromHtml("<p>学校为初三毕业生举行了隆重的毕业典礼。</p>").toString(), text(detail, R.id.tv_content));

        // The latest-notices button brings back the first kind, its heading, and the secondary
        // layout.
        header.findViewById(R.id.btn_last_note).performClick();
        waitFor(() -> note(list, 0).getTitle().equals("暑期安全告家长书"));
        assertEquals("最新公告", text(header, R.id.tv_note_title_text));
        assertEquals(View.VISIBLE, header.findViewById(R.id.secondary_layout).getVisibility());
    }

    @Test
    public void coursePlanOfTodayAndOfADayPickedInTheWeekOrTheMonth() {
        MainActivity main = login(TEACHER);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.HomePullToRefreshStaggerdGridView)).getRefreshableView();
        View header = list.getAdapter().getView(1, null, list);
        ListView plan = (ListView) header.findViewById(R.id.list_view_plan);

        // The plan button swaps the notice layout for the plan layout in the same header.
        header.findViewById(R.id.btn_class_plan).performClick();
        assertEquals(View.VISIBLE, header.findViewById(R.id.plan_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.note_layout).getVisibility());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the COURSES
        // index for today.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        waitFor(() -> plan.getAdapter().getCount() == COURSES[today]);

        LinearLayout week = (LinearLayout) header.findViewById(R.id.roo_view);
        // The week row's first child is Monday, so the expected count is COURSES[Calendar.MONDAY -
        // 1], that is 5.
        week.getChildAt(0).performClick(); // Monday
        waitFor(() -> plan.getAdapter().getCount() == COURSES[Calendar.MONDAY - 1]);
        // A plan row's title joins the start time and the subject with a comma.
        assertEquals("08:00,语文", text(plan.getAdapter().getView(0, null, plan), R.id.tv_title));

        // Tapping the header switches from the week row to the month calendar.
        header.findViewById(R.id.l_header).performClick();
        assertEquals(View.VISIBLE, header.findViewById(R.id.l_cal_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.l_course_layout).getVisibility());
        CalendarView month = (CalendarView) header.findViewById(R.id.calendarView);
        // Each day cell of the month view carries its day number as its tag.
        month.findViewWithTag(7).performClick();
        // The seventh of the current month, used to work out the weekday that was picked.
        Calendar seventh = Calendar.getInstance();
        seventh.set(Calendar.DAY_OF_MONTH, 7);
        waitFor(() -> plan.getAdapter().getCount() == COURSES[seventh.get(Calendar.DAY_OF_WEEK) - 1]);
        // The week row starts on Monday, so (DAY_OF_WEEK + 5) % 7 maps Monday (2) to child 0,
        // Saturday (7) to 5 and Sunday (1) to 6; the picked day's marker gets a background.
        assertTrue(week.getChildAt((seventh.get(Calendar.DAY_OF_WEEK) + 5) % 7).findViewById(R.id.l_radio_view).getBackground() != null);
        // Calendar.MONTH counts from 0, so the month number shown on screen is MONTH + 1.
        drag(month, -300, 0); // a swipe to the left: the next month
        seventh.add(Calendar.MONTH, 1);
        assertEquals(String.valueOf(seventh.get(Calendar.MONTH) + 1), text(header, R.id.tv_current_day));
        // Picking a day in the month that was swiped to also updates the current-month label.
        month.findViewWithTag(7).performClick();
        assertEquals(String.valueOf(seventh.get(Calendar.MONTH) + 1), text(header, R.id.tv_current_month));
        waitFor(() -> plan.getAdapter().getCount() == COURSES[seventh.get(Calendar.DAY_OF_WEEK) - 1]);
        // Two swipes to the right go back two months, ending one month before the current one.
        drag(month, 300, 0);
        drag(month, 300, 0);
        seventh.add(Calendar.MONTH, -2);
        assertEquals(String.valueOf(seventh.get(Calendar.MONTH) + 1), text(header, R.id.tv_current_day));

        // The current-day control returns from the month calendar to the week row.
        header.findViewById(R.id.fl_current).performClick();
        assertEquals(View.VISIBLE, header.findViewById(R.id.l_course_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.l_cal_layout).getVisibility());
    }
}
