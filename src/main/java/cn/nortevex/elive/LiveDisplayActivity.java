/*
 * Plays a classroom's live stream in the shared FloatingPlayer view and links the classroom's chat
 * room with ChatFragment both ways. onCreate picks the stream URL, starts playback, adds the
 * fragment and joins the room named by the classroom id; onDestroy leaves that room and destroys
 * the player. Text sent from the fragment is published to the room, and room messages reach the
 * fragment on the UI thread.
 */
package cn.nortevex.elive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.nortevex.controller.FloatingPlayer;
import cn.nortevex.entity.LiveEntity;
import cn.nortevex.entity.LiveEntityHdClassroomModel;
import cn.nortevex.utils.ViewUtils;

import com.ksyun.media.player.IMediaPlayer;

import java.io.IOException;

import stub.chat.ChatServer;

/**
 * 直播: 播放课堂的直播流, 下方是课堂聊天 (ChatFragment)
 */
public class LiveDisplayActivity extends AppCompatActivity implements View.OnClickListener, Callback, ChatServer.Member {

    private ChatFragment chatFragment;
    // 聊天室: 每个课堂一个
    private String room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The intent must carry a LiveEntity under "live" with a classroom, or the calls below
        // throw.
        LiveEntity liveEntity = (LiveEntity) getIntent().getSerializableExtra("live");
        setContentView(R.layout.act_live_display);
        findViewById(R.id.btn_live_close).setOnClickListener(this);
        ViewUtils.setTextView(findViewById(R.id.tv_live_title), liveEntity.getCourseName());

        LiveEntityHdClassroomModel classroom = liveEntity.getClassroom();
        // RTMP is preferred; the HLS URL is used only when the RTMP URL is null or empty.
        String url = TextUtils.isEmpty(classroom.getRtmpPlayUrl()) ? classroom.getHlsUrl() : classroom.getRtmpPlayUrl();
        startToPlay(url);

        chatFragment = new ChatFragment();
        // This activity is the fragment's callback, so text typed in the chat comes back to
        // sendMsg.
        chatFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commit();
        // The room name is the classroom id as text; onDestroy leaves the same room.
        room = String.valueOf(classroom.getClassroomId());
        ChatServer.join(room, this);
    }

    /**
     * 开始播放
     */
    private void startToPlay(String url) {
        FloatingPlayer.getInstance().init(getApplicationContext());
        ((RelativeLayout) findViewById(R.id.live_video)).addView(FloatingPlayer.getInstance().getKSYTextureView());
        // Playback starts only when preparation ends; prepareAsync below begins it.
        FloatingPlayer.getInstance().getKSYTextureView().setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                FloatingPlayer.getInstance().getKSYTextureView().start();
            }
        });
        try {
            FloatingPlayer.getInstance().getKSYTextureView().setDataSource(url);
            FloatingPlayer.getInstance().getKSYTextureView().prepareAsync();
        } catch (IOException e) {
            // A bad data source is only logged; the screen stays open without video.
            e.printStackTrace();
        }
    }

    @Override
    public void sendMsg(String channel, String msg) {
        ChatServer.publish(room, this, channel, msg);
    }

    @Override
    public void onMessage(final String sender, final String text) {
        // Views may only be touched on the UI thread, so the fragment is updated there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatFragment.recievedMsg(sender, text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_live_close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the room stops messages to this finished activity.
        ChatServer.leave(room, this);
        FloatingPlayer.getInstance().destroy();
    }
}
