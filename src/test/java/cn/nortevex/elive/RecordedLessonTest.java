/*
 * Follows a teacher from the functions tab into the resource list, pages it, narrows it with the
 * phase, grade and subject button rows, then plays a resource in ResDisplayActivity. The playback
 * part checks the player's source and where it sits, dragging the picture, a leave-and-return
 * through stop and restart, play and pause, full screen, and that the player's view is released on
 * destroy. The grid and tap helpers find the shared pull-to-load grid and press a filter button by
 * its label.
 */
package cn.nortevex.elive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortevex.Config;
import cn.nortevex.controller.FloatingPlayer;
import cn.nortevex.entity.ResourceEntity;

import com.handmark.pulltorefresh.library.PullToLoadHeaderGridView;
import com.ksyun.media.player.KSYTextureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RecordedLessonTest extends AppTestBase {

    /**
     * Both the functions tab and the resource page use a pull-to-load grid under the same id, so
     * one helper serves both.
     */
    private static GridView grid(View root) {
        return ((PullToLoadHeaderGridView) root.findViewById(R.id.HomePullToRefreshStaggerdGridView)).getRefreshableView();
    }

    /**
     * Presses the first child whose label matches; if none does, it throws AssertionError, so a
     * missing filter fails the test instead of passing silently.
     */
    private static void tap(LinearLayout buttons, String text) {
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void browseFilterAndPlayARecordedLesson() {
        MainActivity main = login(TEACHER);
        GridView functions = grid(tab(main, R.id.ll_follow_tab, "tab_func"));
        assertEquals("资源点播", ((TextView) functions.getAdapter().getView(0, null, functions).findViewById(R.id.tv_live_title)).getText());
        functions.performItemClick(null, 0, 0);

        RecourseActivity resources = next(RecourseActivity.class);
        GridView grid = grid(resources.getWindow().getDecorView());
        LinearLayout phases = (LinearLayout) resources.findViewById(R.id.phase);
        LinearLayout grades = (LinearLayout) resources.findViewById(R.id.grade);
        LinearLayout subjects = (LinearLayout) resources.findViewById(R.id.subject);
        // The first load brings 6 resources, 3 phases, 12 grades and 6 subjects, which arrive
        // together, so all four are awaited at once.
        waitFor(() -> grid.getAdapter().getCount() == 6 && phases.getChildCount() == 3 && grades.getChildCount() == 12 && subjects.getChildCount() == 6);

        PullToLoadHeaderGridView pull = (PullToLoadHeaderGridView) resources.findViewById(R.id.HomePullToRefreshStaggerdGridView);
        // Scrolls the grid to its end, then drags upward, which loads the second page: 6 more,
        // giving 12.
        while (grid.canScrollList(1)) {
            grid.scrollListBy(grid.getHeight() / 2);
        }
        drag(pull, 0, -300);
        waitFor(() -> grid.getAdapter().getCount() == 12);

        // Picking a phase narrows the grade row to that phase's 3 grades.
        tap(phases, "初中");
        assertEquals(3, grades.getChildCount());
        tap(grades, "初二");
        waitFor(() -> grid.getAdapter().getCount() == 3); // the grade's video and audio, not its PDF
        tap(subjects, "数学");
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Adapter position 0 after both filters is the first matching resource.
        ResourceEntity lesson = (ResourceEntity) grid.getAdapter().getItem(0);
        assertEquals("全等三角形的判定", lesson.getName());

        grid.performItemClick(null, 0, 0);
        // The activity is built from the started intent, so its controller can drive pause, stop,
        // restart and destroy.
        ActivityController<ResDisplayActivity> controller =
                Robolectric.buildActivity(ResDisplayActivity.class, nextIntent()).setup();
        ResDisplayActivity display = controller.get();
        KSYTextureView player = FloatingPlayer.getInstance().getKSYTextureView();
        // The recorded file's address is the plain base URL plus /vod/r06.mp4, with no scheme
        // change as there is for the live stream.
        assertEquals(Config.BASE_URL + "/vod/r06.mp4", player.getDataSource());
        assertTrue(player.getParent() == display.findViewById(R.id.res_video));
        waitFor(player::isPlaying);
        drag(player, 100, 0); // the picture follows the finger once it has moved more than 5 px a step
        // The assertion's delta of 0 means the translation must be exactly 90.
        assertEquals(90f, player.getTranslationX(), 0f);

        controller.pause().stop(); // the user leaves with home, then comes back: the lesson loads again
        controller.restart().start().resume();
        // The player is fetched again after the return, and res_video must hold exactly one child,
        // the current player, so no earlier view is left behind.
        player = FloatingPlayer.getInstance().getKSYTextureView();
        ViewGroup video = (ViewGroup) display.findViewById(R.id.res_video);
        assertEquals(1, video.getChildCount());
        assertTrue(video.getChildAt(0) == player);
        waitFor(player::isPlaying);

        // The play button toggles between pause and playback.
        display.findViewById(R.id.play).performClick();
        assertFalse(player.isPlaying());
        display.findViewById(R.id.play).performClick();
        assertTrue(player.isPlaying());
        display.findViewById(R.id.full).performClick();
        // Full screen sets the video container's height to the display's height in pixels.
        assertEquals(display.getResources().getDisplayMetrics().heightPixels, display.findViewById(R.id.res_video).getLayoutParams().height);

        display.findViewById(R.id.btn_live_close).performClick();
        assertTrue(display.isFinishing());
        controller.pause().stop().destroy();
        assertNull(FloatingPlayer.getInstance().getKSYTextureView());
    }
}
