/*
 * Opens the live tab as a teacher, enters the first live lesson in LiveDisplayActivity, checks the
 * player's stream source and playback, and exercises the lesson's chat against the stub
 * ChatServer. A test member joined to room "1" records every message it hears, so the test can see
 * what the app sends and can publish messages for the app to receive. The member leaves in the
 * finally block, whether or not an assertion fails.
 */
package cn.nortevex.elive;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nortevex.Config;
import cn.nortevex.controller.FloatingPlayer;
import cn.nortevex.entity.LiveEntity;

import com.handmark.pulltorefresh.library.PullToLoadHeaderGridView;
import com.ksyun.media.player.KSYTextureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.chat.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LiveTest extends AppTestBase {

    @Test
    public void listWatchAndChatInALiveLesson() {
        MainActivity main = login(TEACHER);
        GridView lives = ((PullToLoadHeaderGridView) tab(main, R.id.ll_message_tab, "tab_live")
                .findViewById(R.id.HomePullToRefreshStaggerdGridView)).getRefreshableView();
        // The live tab lists 3 lessons.
        waitFor(() -> lives.getAdapter().getCount() == 3);
        assertEquals("初二数学·勾股定理专题", ((LiveEntity) lives.getAdapter().getItem(0)).getCourseName());

        // a classmate already in the lesson's chat room
        final List<String> heard = new ArrayList<>();
        // The member records each message it hears as "sender: text".
        ChatServer.Member classmate = (sender, text) -> heard.add(sender + ": " + text);
        ChatServer.join("1", classmate);
        try {
            // The click only starts an intent, so the activity is built from nextIntent to keep a
            // controller that can drive its lifecycle later.
            lives.performItemClick(null, 0, 0);
            ActivityController<LiveDisplayActivity> controller =
                    Robolectric.buildActivity(LiveDisplayActivity.class, nextIntent()).setup();
            LiveDisplayActivity live = controller.get();
            assertEquals("初二数学·勾股定理专题", ((TextView) live.findViewById(R.id.tv_live_title)).getText().toString());
            KSYTextureView player = FloatingPlayer.getInstance().getKSYTextureView();
            // The stream address is the base URL with its http: scheme swapped for rtmp:, followed
            // by /live/room1.
            assertEquals(Config.BASE_URL.replace("http:", "rtmp:") + "/live/room1", player.getDataSource());
            waitFor(player::isPlaying);

            ListView messages = (ListView) live.findViewById(R.id.list_view_msg);
            EditText text = (EditText) live.findViewById(R.id.et_text);
            // Text that is only spaces is refused with a toast, and nothing reaches the room.
            text.setText("  ");
            live.findViewById(R.id.btn_send).performClick();
            assertEquals("请输入发送内容！", lastToast());
            assertTrue(heard.isEmpty());

            text.setText("老师好");
            live.findViewById(R.id.btn_send).performClick();
            // Others hear the sender under the logged-in user's real name, while the sender's own
            // list shows the message under "我".
            assertEquals("张敏: 老师好", heard.get(0));
            ChatServer.publish("1", classmate, "李晓宇", "听得很清楚");
            // The list holds the user's own message plus the one the classmate published, 2 in
            // all.
            waitFor(() -> messages.getAdapter().getCount() == 2);
            assertEquals("我: 老师好", messages.getAdapter().getItem(0));
            assertEquals("李晓宇: 听得很清楚", messages.getAdapter().getItem(1));

            live.findViewById(R.id.btn_live_close).performClick();
            assertTrue(live.isFinishing());
            // Once the activity is destroyed, the floating player's view is released, and later
            // room messages no longer reach the list.
            controller.pause().stop().destroy();
            assertNull(FloatingPlayer.getInstance().getKSYTextureView());
            ChatServer.publish("1", classmate, "李晓宇", "下课了");
            assertEquals(2, messages.getAdapter().getCount());
        } finally {
            ChatServer.leave("1", classmate);
        }
    }
}
