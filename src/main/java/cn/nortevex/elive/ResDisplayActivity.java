/*
 * Plays the video of the ResourceEntity passed as the "res" extra, using a KSYTextureView owned by
 * the FloatingPlayer singleton so the same view can move between this screen and a floating
 * window. onCreate reads the URL, binds the views, then either builds and loads a new player
 * (startToPlay) or reattaches the existing view (resumeToPlay). Buffer and timeout values come
 * from the "SETTINGS" preferences, which also receive an "isPlaying" flag: true on start or
 * resume, false on destroy. A touch listener pans with one finger and pinch-zooms with two;
 * onPause detaches the view for the floating window or pauses it, and onRestart reloads.
 */
package cn.nortevex.elive;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.nortevex.controller.FloatingPlayer;
import cn.nortevex.entity.ResourceEntity;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

public class ResDisplayActivity extends AppCompatActivity implements View.OnClickListener{
    public static String TAG = ResDisplayActivity.class.getSimpleName();

    private RelativeLayout video;
    private ImageView play;
    private RelativeLayout content;
    private ImageView full;
    /**
     * Whether the video container fills the screen; flipped on each tap of the full button and
     * used to choose between the screen size and the 200dp strip.
     */
    private boolean isFull = false;
    private Context context;

    /**
     * Set only in onBackPressed; onPause reads it to choose between handing the view to the
     * floating window and simply pausing.
     */
    private Boolean toFloatingWindow = false;

    /**
     * Taken from the resource entity in onCreate and passed to setDataSource on every load,
     * including reloads after an error or restart.
     */
    private String url;

    // 播放参数
    boolean useHwDecoder = false;
    /**
     * These four are re-read from preferences on each load; a value of zero or less leaves the
     * player's own setting untouched.
     */
    private int bufferTime;
    private int bufferSize;
    private int prepareTimeout;
    private int readTimeout;

    // 展示的资源
    private ResourceEntity resourceEntity;
    /**
     * The editor is reused for every "isPlaying" write, each followed by commit.
     */
    private SharedPreferences mSettings;
    private SharedPreferences.Editor editor;

    //ksyplayer 触摸移动相关
    private float lastMoveX = -1;
    /**
     * -1 in both coordinates means there is no previous point, so the first move after a lift
     * starts from zero delta instead of jumping.
     */
    private float lastMoveY = -1;
    /**
     * Displacement since the previous move event, e.g. previous x 100 and current x 108 give 8,
     * which passes the 5-pixel threshold.
     */
    private float movedDeltaX;
    private float movedDeltaY;

    /**
     * Finger distance at the previous pinch step; each new span is divided by it, so zoom is
     * applied step by step.
     */
    private double lastSpan;
    /**
     * Midpoint captured when the second finger lands and kept as the zoom pivot for the whole
     * pinch.
     */
    private float centerPointX;
    private float centerPointY;
    /**
     * Example: span going from 200 to 220 gives a delta of 1.1, and with a current scale of 1.5
     * the total becomes 1.65.
     */
    private float deltaRatio;
    private float totalRatio;

    // 开始触摸的标识
    private Boolean mTouching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 获取视频地址
        resourceEntity = (ResourceEntity) getIntent().getSerializableExtra("res");
        // The "res" extra is a precondition: the URL must exist before startToLive runs.
        url = resourceEntity.getVideoUrl();


        setContentView(R.layout.activity_res_display);
        context = getApplicationContext();
        // The player is initialised with the application context held in context, not with the
        // activity itself.
        mSettings = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        editor = mSettings.edit();

        // initView must run first because both start paths add the player view to video.
        initView();
        startToLive();
    }

    /**
     * 点击后，直接播放，或继续播放
     */
    void startToLive() {
        // A null view means no player has been created, so a fresh one is built and loaded;
        // otherwise the existing view is reattached without reloading its source.
        if (FloatingPlayer.getInstance().getKSYTextureView() == null) {
            startToPlay();
        } else {
            resumeToPlay();
        }
    }

    private void initView() {
        findViewById(R.id.btn_live_close).setOnClickListener(this);
        video = (RelativeLayout) findViewById(R.id.res_video);
        content = (RelativeLayout) findViewById(R.id.content);
        play = (ImageView) findViewById(R.id.play);
        play.setOnClickListener(this);
        full = (ImageView) findViewById(R.id.full);
        full.setOnClickListener(this);
    }

    /**
     * Playback begins only here, once the prepareAsync started in startToPlay has finished.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            FloatingPlayer.getInstance().getKSYTextureView().setVideoScalingMode(0);
            FloatingPlayer.getInstance().getKSYTextureView().start();
        }
    };

    /**
     * Shows a loading toast and rebuilds the whole player through startToPlay, so each reported
     * error triggers another full load of the same URL.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            Toast.makeText(ResDisplayActivity.this, "加载中...", Toast.LENGTH_SHORT).show();
            startToPlay();
            return false;
        }
    };
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            return false;
        }
    };
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {

        }
    };

    /**
     * 开始播放
     */
    private void startToPlay() {
        Log.i("buffer", "视频加载开始了");
        // A reload (restart or error) takes the released view out before its new one goes in.
        video.removeView(FloatingPlayer.getInstance().getKSYTextureView());
        // The removal above runs before init, so the old view, if any, leaves the layout before
        // the new one is added.
        FloatingPlayer.getInstance().init(this.context);
        video.addView(FloatingPlayer.getInstance().getKSYTextureView());
        //设置触摸监听
        FloatingPlayer.getInstance().getKSYTextureView().setOnTouchListener(mTouchListener);
        // Listeners and volume are set after each init because startToPlay may have replaced the
        // view they belong to.
        FloatingPlayer.getInstance().getKSYTextureView().setOnPreparedListener(mOnPreparedListener);
        FloatingPlayer.getInstance().getKSYTextureView().setOnErrorListener(mOnErrorListener);
        FloatingPlayer.getInstance().getKSYTextureView().setOnInfoListener(mOnInfoListener);
        FloatingPlayer.getInstance().getKSYTextureView().setOnCompletionListener(mOnCompletionListener);
        FloatingPlayer.getInstance().getKSYTextureView().setVolume(1.0f, 1.0f);

        // 设置buffer的大小
        this.bufferTime = this.mSettings.getInt("buffertime", 2);
        // Defaults apply when a key is absent: 2, 15, 5 and 30.
        this.bufferSize = this.mSettings.getInt("buffersize", 15);
        this.prepareTimeout = this.mSettings.getInt("preparetimeout", 5);
        this.readTimeout = this.mSettings.getInt("readtimeout", 30);
        if (this.bufferTime > 0) {
            FloatingPlayer.getInstance().getKSYTextureView().setBufferTimeMax(this.bufferTime);
        }
        if (this.bufferSize > 0) {
            FloatingPlayer.getInstance().getKSYTextureView().setBufferSize(this.bufferSize);
        }
        // Timeouts are set only as a pair: with prepare 5 and read 0, neither is applied.
        if (this.prepareTimeout > 0 && this.readTimeout > 0) {
            FloatingPlayer.getInstance().getKSYTextureView().setTimeout(this.prepareTimeout, this.readTimeout);
        }

        if (useHwDecoder) {
            // Auto decode mode is chosen only when the flag is on, the whitelist reports status 12
            // and H.264 or H.265 is supported; otherwise the player's default decoding stays.
            if (KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12 && (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264() || KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265())) {
                FloatingPlayer.getInstance().getKSYTextureView().setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
            }
        }
        // If setDataSource throws, prepareAsync is skipped and the error is only printed, yet
        // "isPlaying" is still written true below.
        try {
            FloatingPlayer.getInstance().getKSYTextureView().setDataSource(this.url);
            FloatingPlayer.getInstance().getKSYTextureView().prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.editor.putBoolean("isPlaying", true);
        this.editor.commit();
    }

    /**
     * 从悬浮窗返回后继续播放
     */
    private void resumeToPlay() {
        // Re-reads the preferences and editor, shows the shared view again and marks it as
        // returned via setComeBackFromShare; the touch listener is set again because onPause
        // clears it when leaving for the floating window.
        mSettings = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        this.editor = mSettings.edit();
        video.addView(FloatingPlayer.getInstance().getKSYTextureView());
        FloatingPlayer.getInstance().getKSYTextureView().setVisibility(View.VISIBLE);
        FloatingPlayer.getInstance().getKSYTextureView().setComeBackFromShare(true);
        this.editor.putBoolean("isPlaying", true);
        this.editor.commit();
        //设置触摸监听
        FloatingPlayer.getInstance().getKSYTextureView().setOnTouchListener(mTouchListener);
    }

    /**
     * 视频播放结束
     *
     */
    private void videoPlayEnd() {
        // The player is destroyed only if a view exists, but "isPlaying" is written false in both
        // cases.
        if (FloatingPlayer.getInstance().getKSYTextureView() != null) {
            FloatingPlayer.getInstance().destroy();
        }
        this.editor.putBoolean("isPlaying", false);
        this.editor.commit();
    }

    /**
     * 触摸监听事件
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            KSYTextureView mVV = FloatingPlayer.getInstance().getKSYTextureView();
            // The masked action strips the pointer index, so second-finger down and up match their
            // cases.
            final int action = event.getActionMasked();
            switch (action) {
                // A new gesture starts as a possible tap; panning or a second finger sets
                // mTouching, and only an untouched gesture reaches dealTouchEvent on release.
                case MotionEvent.ACTION_DOWN:
                    mTouching = false;
                    break;
                // Span and pivot are recorded only when exactly two fingers are down, giving the
                // pinch its baseline.
                case MotionEvent.ACTION_POINTER_DOWN:
                    mTouching = true;
                    if (event.getPointerCount() == 2) {
                        lastSpan = getCurrentSpan(event);
                        centerPointX = getFocusX(event);
                        centerPointY = getFocusY(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastMoveX = -1;
                    lastMoveY = -1;
                    if (!mTouching)
                        dealTouchEvent();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // While one of two fingers lifts, the count is still 2; clearing the last
                    // point stops the remaining finger's next move from measuring against a stale
                    // position.
                    if (event.getPointerCount() == 2) {
                        lastMoveX = -1;
                        lastMoveY = -1;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 响应移动事件
                    if (event.getPointerCount() == 1) {
                        float eventX = event.getX();
                        float eventY = event.getY();
                        // First move after a reset: the delta below is zero.
                        if (lastMoveX == -1 && lastMoveY == -1) {
                            lastMoveX = eventX;
                            lastMoveY = eventY;
                        }
                        movedDeltaX = eventX - lastMoveX;
                        movedDeltaY = eventY - lastMoveY;
                        //  认为move中的moveDelta大于5像素的是有效点
                        if (Math.abs(movedDeltaX) > 5 || Math.abs(movedDeltaY) > 5) {
                            if (mVV != null) {
                                mVV.moveVideo(movedDeltaX, movedDeltaY);
                            }
                            mTouching = true;
                        }
                        // The last point is updated on every move, so drags of 5 pixels or less
                        // per event never pan.
                        lastMoveX = eventX;
                        lastMoveY = eventY;
                    } else if (event.getPointerCount() == 2) {
                        // 响应双指缩放事件
                        double span = getCurrentSpan(event);
                        //双指距离大于5像素才缩放
                        if (span > 5) {
                            // Incremental ratio, e.g. span 220 against lastSpan 200 gives 1.1,
                            // multiplied by the view's current scale.
                            deltaRatio = (float) (span / lastSpan);
                            totalRatio = deltaRatio * mVV.getVideoScaleRatio();

                            if (mVV != null) {
                                mVV.setVideoScaleRatio(totalRatio, centerPointX, centerPointY);
                            }
                            // Storing the new span makes the next ratio relative to this step, not
                            // to the start of the pinch.
                            lastSpan = span;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }
    };

    /**
     * Straight-line distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; needs at
     * least two pointers.
     */
    private double getCurrentSpan(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt((disX * disX) + (disY * disY));
    }

    /**
     * Midpoint of the first two pointers, used as the zoom pivot.
     */
    private float getFocusX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private float getFocusY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }

    private void dealTouchEvent() {
        // 触摸播放器
        if (content.getVisibility() != View.VISIBLE) {
            content.getVisibility();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish inside super runs first, but onPause comes later, so it still sees this flag.
        toFloatingWindow = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_live_close:
                finish();
                break;
            // Toggles between pause and start on the shared view according to isPlaying.
            case R.id.play:
                if (FloatingPlayer.getInstance().getKSYTextureView().isPlaying()) {
                    FloatingPlayer.getInstance().getKSYTextureView().pause();
                }
                else {
                    FloatingPlayer.getInstance().getKSYTextureView().start();
                }
                break;
            case R.id.full:
                // Full mode sizes the container to the display's pixel size; leaving it restores
                // full width by 200dp and resets rotation to 0. Both branches request an
                // unspecified orientation.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;

                if (!isFull) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    video.setLayoutParams(lp);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, getPixelsFromDp(200));
                    video.setLayoutParams(lp);
                    FloatingPlayer.getInstance().getKSYTextureView().setRotateDegree(0);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                isFull = !isFull;
                break;
        }
    }


    /**
     * Coming back from the background reloads from the URL through startToPlay instead of resuming
     * the paused view.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        startToPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On the floating path the view leaves this layout and loses its touch listener; otherwise
        // it is only paused.
        if (toFloatingWindow) {
            video.removeView(FloatingPlayer.getInstance().getKSYTextureView());
            if (FloatingPlayer.getInstance().getKSYTextureView() != null) {
                FloatingPlayer.getInstance().getKSYTextureView().setOnTouchListener(null);
                FloatingPlayer.getInstance().getKSYTextureView().setVideoScalingMode(0);

            }
        }
        else {
            if (FloatingPlayer.getInstance().getKSYTextureView() != null) {
                FloatingPlayer.getInstance().getKSYTextureView().pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the shared player, if one exists, and writes "isPlaying" false.
        videoPlayEnd();
    }

    /**
     * Converts dp to pixels as dp × densityDpi / 160 with integer division, e.g. 200dp at 480 dpi
     * gives 600 pixels.
     */
    private int getPixelsFromDp(int dp){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return dp * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Only reports the new orientation by toast; no layout is changed here.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Toast.makeText(this, "旋转---：" + getResources().getConfiguration().orientation, Toast.LENGTH_SHORT).show();
        Configuration newConfig = getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "旋转---land", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "旋转---port", Toast.LENGTH_SHORT).show();

        }
    }
}
