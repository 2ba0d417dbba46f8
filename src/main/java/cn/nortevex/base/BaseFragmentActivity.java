/*
 * Base activity that, like BaseActivity, creates a Handler, runs the subclass's initialize and
 * registers itself in LiveApp's activity list, but also initialises Fresco on each creation and
 * manages two broadcast receivers. A general receiver is registered in onResume and unregistered
 * in onPause. An optional share receiver is registered by regWeixinShareBroadcast, released in
 * onDestroy, and calls weixinShareSucess when its action arrives. The back key is routed through
 * onBackClick so subclasses can intercept it.
 */
package cn.nortevex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.nortevex.LiveApp;

public abstract class BaseFragmentActivity extends AppCompatActivity implements
        View.OnClickListener {

    protected View mLoadingView;
    protected LinearLayout mNoNetView;
    protected View mNoDataView;
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                }
                return false;
            }
        });

        //fresco 框架要在activity创建之前创建
        LiveApp.getMyApplication().frescoInit();
        // Fresco is initialised just before this call, so the subclass's views can use it while
        // they are being built.
        initialize(icicle);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LiveApp.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        // The filter lists no actions. This registration must stay paired with the unregister in
        // onPause, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveApp.removeActivity(this);
        if (mHandler != null) {
            mHandler.obtainMessage().recycle();
        }
        mHandler = null;
        // The share receiver lives from regWeixinShareBroadcast until destruction, across pauses;
        // the null check covers activities that never registered it.
        if (mWeixinShareRecevier != null) {
            unregisterReceiver(mWeixinShareRecevier);
        }
    }

    protected abstract void initialize(Bundle paramBundle);


    //接收广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    //==================================================基本事件处理开始=======================================================
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * 任务结束后执行操作
     *
     * @param id   任务id
     * @param byUserAction ：处理是否成功，及之后所作操作
     * @param from ：数据
     */
    protected void processTaskFinish(int id,
                                     int byUserAction, Object from) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A subclass returning true from onBackClick consumes the back key; otherwise normal
        // handling, such as finishing the activity, continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackClick()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 返回，按钮事件
     *
     * @return 为 true 时，按钮事件不会向上传递。
     */
    protected boolean onBackClick() {
        // The default lets the back key through to normal handling.
        return false;
    }

    /**
     * 注册Intent广播
     */
    protected void regWeixinShareBroadcast() {
        // Only WEIXIN_SHARE_ACTION passes this filter; the receiver is kept in
        // mWeixinShareRecevier so that onDestroy can release it.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WEIXIN_SHARE_ACTION);
        mWeixinShareRecevier = new WeixinShareReceiver();
        registerReceiver(mWeixinShareRecevier, mFilter);
    }

    /**
     * 微信分享成功
     */
    protected void weixinShareSucess() {
    }

    protected void processGetUser(int resultCode,
                                  boolean isLoginSuccess, Object result) {
    }

    /**
     * 微信分享成功通知
     */
    public static String WEIXIN_SHARE_ACTION = ".activity.weixin.share";
    /**
     * 隐藏标题栏
     */
    public static String HIDE_BAR_ACTION = ".activity.hide_bar";
    /**
     * 显示标题栏
     */
    public static String SHOW_BAR_ACTION = ".activity.show_bar";
    /**
     * 设置昵称
     */
    public static String SET_NICKNAME_ACTION = ".activity.set.nickname";
    /**
     * 加密
     */
    public static String ENCODE_ACTION = ".activity.encode";
    /**
     * 登录成功
     */
    public static String LOGIN_SUCCESS_ACTION = ".activity.login.success";
    /**
     * 版本更新升级弹窗提示
     */
    public static String HIDE_VERSION_DIALOG_ACTION = ".activity.version.dialog";

    private WeixinShareReceiver mWeixinShareRecevier;

    class WeixinShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against WEIXIN_SHARE_ACTION as it stands at delivery time, since that field
            // is public and not final.
            if (intent.getAction().equals(WEIXIN_SHARE_ACTION)) {
                weixinShareSucess();
            }
        }
    }

}
