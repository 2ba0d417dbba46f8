/*
 * Base for activities that creates a per-activity Handler, hands setup to the subclass through
 * initialize, and keeps the activity registered in LiveApp's activity list for its lifetime.
 * onCreate runs super.onCreate, the handler, initialize, the volume stream and registration, in
 * that order; onDestroy unregisters the activity and drops the handler. Click, loading,
 * no-network, no-data and task-finish hooks are empty defaults for subclasses to override.
 */
package cn.nortevex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.nortevex.LiveApp;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {

    protected View mLoadingView;
    protected LinearLayout mNoNetView;
    protected View mNoDataView;
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The callback handles nothing and returns false, so each message still reaches the
        // Handler's own handleMessage.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                }
                return false;
            }
        });

        // Runs after mHandler exists, so subclasses may post to it from initialize, and before
        // addActivity, so the activity is listed only once setup has returned.
        initialize(icicle);

        // Volume keys pressed in this activity adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LiveApp.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //清理内存
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveApp.removeActivity(this);
        if (mHandler != null) {
            mHandler.obtainMessage().recycle();
        }
        // After destruction mHandler is null, so any delayed work that touches it must check for
        // null first.
        mHandler = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract void initialize(Bundle paramBundle);

    //接收广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
        }
    };


    //==================================================基本事件处理开始=======================================================
    @Override
    public void onClick(View view) {
    }

    /**
     * 初始化控制加载视图和 没有网络视图显示
     */
    protected void ctrlLoadingView(boolean loading) {
    }

    /**
     * 显示需要网络时候的提醒
     */
    protected void showNoNetView(boolean show) {
    }

    /**
     * 显示 提示没有数据界面
     */
    protected void showNoDataView(boolean show, int resId, String text1, String text2) {
    }

    /**
     * 任务结束后执行操作
     *
     * @param id 任务id
     */
    protected void processTaskFinish(int id,
                                     int byUserAction, Object from) {
    }

}
