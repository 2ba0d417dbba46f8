/*
 * Checks MainActivity's bottom tabs: each click shows only its own fragment and colours only its
 * own label. It also checks that a recreated activity keeps exactly one set of list headers on
 * both the notices and the live lessons. Icons are compared by the resource id their drawable was
 * created from, which is read through the Robolectric shadow.
 */
package cn.nortevex.elive;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToLoadHeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTestBase {

    /**
     * Reads, through the Robolectric shadow, the resource id the ImageView's drawable was created
     * from.
     */
    private static int icon(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int textColor(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void eachTabShowsItsFragmentAndMarksItself() {
        MainActivity main = login(TEACHER);
        // The selected tab's label takes the theme colour and every other label the normal colour.
        int theme = main.getResources().getColor(R.color.live_theme_color);
        int normal = main.getResources().getColor(R.color.tab_text_normal);
        assertEquals(R.mipmap.home_bar_p, icon(main, R.id.home_iv_home));

        // The three arrays are parallel: clicking tabs[i] must show only shown[i] and colour only
        // texts[i]; the loop ends on the hall tab, so the home state is checked again afterwards.
        int[] tabs = {R.id.ll_follow_tab, R.id.ll_message_tab, R.id.ll_me_tab, R.id.ll_hall_tab};
        int[] texts = {R.id.tv_follow_text, R.id.tv_message_text, R.id.tv_me_text, R.id.tv_hall_text};
        Class<?>[] shown = {FuncFragment.class, LiveFragment.class, PersonalFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Fragment transactions are applied later, so they are run now, before visibility is
            // read.
            main.getSupportFragmentManager().executePendingTransactions();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                assertEquals(fragment.getClass() == shown[i], fragment.isVisible());
            }
            for (int text : texts) {
                assertEquals(text == texts[i] ? theme : normal, textColor(main, text));
            }
        }
        assertEquals(R.mipmap.home_bar_p, icon(main, R.id.home_iv_home));
        assertEquals(R.mipmap.me_bar, icon(main, R.id.home_iv_personal));
        // Four fragments, one per tab: switching back and forth creates none twice.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.home_fl_content).isShown());
    }

    @Test
    public void aRecreatedMainKeepsOneHeaderAboveTheNoticesAndTheLiveLessons() {
        // The first activity is closed, and a new MainActivity is built from the login that was
        // stored.
        login(TEACHER).finish();
        // the app opened again with the login stored, then turned: its fragments and their views are kept
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView notices = ((PullToRefreshListView) controller.get().findViewById(R.id.HomePullToRefreshStaggerdGridView)).getRefreshableView();
        waitFor(() -> notices.getAdapter().getCount() == 7); // 2 headers: the pull row and Home's own
        tab(controller.get(), R.id.ll_message_tab, "tab_live");
        // Recreating the activity keeps the same notice list view, which must still have just its
        // 2 headers and not a second set.
        controller.recreate();
        MainActivity main = controller.get();
        assertEquals(2, notices.getHeaderViewsCount());
        PullToLoadHeaderGridView lives = (PullToLoadHeaderGridView) tab(main, R.id.ll_message_tab, "tab_live")
                .findViewById(R.id.HomePullToRefreshStaggerdGridView);
        // The live grid's first child is the header row, and it holds a single header.
        assertEquals(1, ((ViewGroup) lives.getChildAt(0)).getChildCount()); // the headers' row
    }
}
