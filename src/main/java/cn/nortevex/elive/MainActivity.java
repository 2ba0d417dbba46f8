/*
 * Hosts the four bottom tabs of the main screen and swaps their fragments in one content frame. On
 * creation it sizes the footer and tab icons from scaled units, takes back any fragments the
 * FragmentManager kept by tag, builds the missing ones, shows the home tab and registers two
 * broadcast receivers, which onDestroy unregisters. A click on a tab icon or its row calls the
 * tag-based showFragment. That method records the tab in tab_type, restyles all four icons and
 * labels, and calls the fragment-based showFragment to hide the other fragments and add or show
 * the target. For a logged-in user an update check runs three seconds after creation and may open
 * an UpdateManager on the UI thread.
 */
package cn.nortevex.elive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.nortevex.Config;
import cn.nortevex.LiveApp;
import cn.nortevex.base.BaseFragmentActivity;
import cn.nortevex.controller.FileController;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.download.entity.UpgradeInfo;
import cn.nortevex.download.update.UpdateManager;
import cn.nortevex.entity.Result;
import cn.nortevex.entity.UserInfoEntity;
import cn.nortevex.utils.AppRequestDataCallback;
import cn.nortevex.utils.CommonUtils;
import cn.nortevex.utils.LogUtil;
import cn.nortevex.utils.ViewUtils;

import com.ansen.http.net.HTTPCaller;

/**
 * 主界面 (首页, 功能, 直播, 我的)
 */

public class MainActivity extends BaseFragmentActivity {

    private static final String TAG = "HomeActivity";
    /**
     * Tags under which each tab fragment is added to the content frame; the same strings are saved
     * as tab_type and used to find the fragments again after recreation.
     */
    private static final String TAB_HOME = "tab_home";
    private static final String TAB_FUNCTION = "tab_func";
    private static final String TAB_PERSONAL = "tab_personal";
    private static final String TAB_LIVE = "tab_live";
    /**
     * One instance per tab, either built by initFragment or taken back from the FragmentManager
     * after recreation, so the hide checks in showFragment act on the fragments that are actually
     * attached.
     */
    private Fragment mHomeFragment, mPersonalFragment, mFuncFragment, mLiveFragment;
    private ImageView mHomeIv;
    private ImageView mFollowIv;
    private ImageView mMessageIv;
    private ImageView mPersonalIv;

    /**
     * Tag of the selected tab, written by the tag-based showFragment and saved under "tab_type"
     * across recreation.
     */
    private String tab_type;

    /**
     * 每隔1分钟重新发送一次 REQ_MSG_TIME
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On each REQ_MSG_TIME message any queued copy is removed before a new one is queued
            // 60000 ms (one minute) later, so at most one is pending at a time; onStop removes it
            // to end the cycle.
            if (msg.what == REQ_MSG_TIME) {
                removeMessages(REQ_MSG_TIME);
                sendEmptyMessageDelayed(REQ_MSG_TIME, 60000);
            }
        }

    };
    /**
     * What code of the one-minute message; onStop removes pending messages by this code.
     */
    private static final int REQ_MSG_TIME = 10001;

    /**
     * Broadcast action handled by mBroadcastReceiver to jump to the personal tab; the receiver is
     * registered in initialize and unregistered in onDestroy.
     */
    public static final String ACTION_TABLE_SWITCH = "ACTION_SWITCH_TAB_PERSONAL";

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_TABLE_SWITCH)) {
                switchPersonalCenter();
            }
        }

    };

    private ActivityGoAttReceiver activityGoAttReceiver;

    /**
     * Keeps the new receiver in activityGoAttReceiver so onDestroy can unregister exactly this
     * instance.
     */
    private void regActivityExitReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HOME_GO_ATT);
        activityGoAttReceiver = new ActivityGoAttReceiver();
        this.registerReceiver(activityGoAttReceiver, intentFilter);
    }

    public static final String HOME_GO_ATT = "activity.go.att";

    /**
     * Receives HOME_GO_ATT broadcasts; the matching branch runs no code.
     */
    class ActivityGoAttReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(HOME_GO_ATT)) {

            }
        }
    }

    /**
     * 获取更新信息
     */
    private void getUpdateInfo() {
        // The login state is checked again when the delayed call runs; without a login it opens
        // LoginActivity and finishes this activity instead of asking for updates.
        UserDataController userCache = UserDataController.getInstance();
        if (!userCache.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // The query carries the fixed type app_android, the stored token and the installed version
        // name, so the server can compare against the running version.
        String url = Config.UPGRADE_INFO + "?type=app_android&token=" + FileController.getInstance().readYytToken().token + "&version=" + CommonUtils.getAppVersionName(this);
        HTTPCaller.getInstance(this).get(url, null, new AppRequestDataCallback<Result<UpgradeInfo>>() {
            @Override
            public void dataCallback(final Result<UpgradeInfo> entity) {
                // An update is offered only when the code equals Config.RESULT_OK, data is
                // present, isNew is 1 and the download path is non-empty; any other response is
                // dropped without notice.
                if (entity != null && entity.getCode() == Config.RESULT_OK && entity.getData() != null) {
                    if (entity.getData().getIsNew() == 1 && !TextUtils.isEmpty(entity.getData().getPath())) {
                        // The UpdateManager is created through runOnUiThread so it is built on the
                        // main thread whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new UpdateManager(MainActivity.this, entity.getData());
                            }
                        });
                    }
                }
            }


            @Override
            public void dataCallback(int status, Result<UpgradeInfo> resultClass, byte[] rawData) {
                Log.i("net", "请求status:" + status);
                super.dataCallback(status, resultClass, rawData);
            }
        });
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_home);
        LiveApp.exitActivities();
        // The update check is posted 3000 ms after creation and only for a user who is logged in
        // at this point.
        if (UserDataController.getInstance().isLogin())
            //判断更新
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getUpdateInfo();
                }
            }, 3000);

        // Footer height, label size and icon size are scaled from design units by
        // CommonUtils.getRealSize; the content frame gets a bottom margin equal to the footer
        // height so fragments end above the toolbar.
        int mTabFooterHeight = CommonUtils.getRealSize(84);
        int mTabFooterTextSize = CommonUtils.getRealSize(16);
        int mTabFooterIconSize = CommonUtils.getRealSize(50);
        FrameLayout mContent = (FrameLayout) findViewById(R.id.home_fl_content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.setMargins(0, 0, 0, mTabFooterHeight);

        LinearLayout mToolbar = (LinearLayout) findViewById(R.id.home_ll_toolbar);
        mToolbar.getLayoutParams().height = mTabFooterHeight;

        // The two arrays are matched by index: entry i of imgId is the icon and entry i of tvId
        // the label of the same tab, and the loop walks four entries, so both must hold at least
        // four.
        int[] imgId = {
                R.id.home_iv_home,
                R.id.home_iv_follow,
                R.id.home_iv_message,
                R.id.home_iv_personal,

        };

        int[] tvId = {
                R.id.tv_hall_text,
                R.id.tv_follow_text,
                R.id.tv_message_text,
                R.id.tv_me_text,
        };

        for (int i = 0; i < 4; i++) {
            ImageView temp = ((ImageView) findViewById(imgId[i]));
            temp.getLayoutParams().width = mTabFooterIconSize;
            temp.getLayoutParams().height = mTabFooterIconSize;

            TextView tempTv = ((TextView) findViewById(tvId[i]));
            // The size is applied in raw pixels, so the value already scaled by getRealSize is
            // used as it is.
            tempTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabFooterTextSize);
        }

        mHomeIv = (ImageView) findViewById(R.id.home_iv_home);
        // Both each tab row and its icon get this activity as listener; onClick maps each pair to
        // the same tab.
        findViewById(R.id.ll_hall_tab).setOnClickListener(this);
        findViewById(R.id.ll_follow_tab).setOnClickListener(this);
        findViewById(R.id.ll_message_tab).setOnClickListener(this);
        findViewById(R.id.ll_me_tab).setOnClickListener(this);
        mFollowIv = (ImageView) findViewById(R.id.home_iv_follow);
        mMessageIv = (ImageView) findViewById(R.id.home_iv_message);
        mPersonalIv = (ImageView) findViewById(R.id.home_iv_personal);
        mHomeIv.setOnClickListener(this);
        mFollowIv.setOnClickListener(this);
        mMessageIv.setOnClickListener(this);
        mPersonalIv.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager still holds the fragments it had added, so they are
        // taken back by tag; initFragment then creates only those not found, which avoids a second
        // copy in the frame.
        if (savedInstanceState != null) {
            mHomeFragment = fm.findFragmentByTag(TAB_HOME);
            mFuncFragment = fm.findFragmentByTag(TAB_FUNCTION);
            mLiveFragment = fm.findFragmentByTag(TAB_LIVE);
            mPersonalFragment = fm.findFragmentByTag(TAB_PERSONAL);
        }
        initFragment();
        // Creation always starts on the home tab; after recreation onRestoreInstanceState then
        // switches to the saved tab.
        tab_type = TAB_HOME;
        showFragment(tab_type);

        regActivityExitReceiver();

        // Paired with the unregisterReceiver call in onDestroy; the receiver switches to the
        // personal tab.
        IntentFilter filterExit = new IntentFilter();
        filterExit.addAction(ACTION_TABLE_SWITCH);
        registerReceiver(mBroadcastReceiver, filterExit);
    }

    public void getUserInfo() {

        UserInfoEntity userInfoEntity = UserDataController.getInstance().getUserInfo();
        if (userInfoEntity != null && userInfoEntity.getUser() != null) {
            userInfoEntity.getUser();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after initialize, so the home tab shown there is replaced by the saved one; for
        // example a saved "tab_live" restyles the live icon and shows mLiveFragment.
        tab_type = savedInstanceState.getString("tab_type");
        showFragment(tab_type);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab tag for onRestoreInstanceState.
        outState.putString("tab_type", tab_type);
    }

    /**
     * Fills only null slots, so fragments recovered by tag in initialize are kept and not
     * replaced.
     */
    private void initFragment() {
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        if (mFuncFragment == null) {
            mFuncFragment = new FuncFragment();
        }
        if (mPersonalFragment == null) {
            mPersonalFragment = new PersonalFragment();
        }
        if (mLiveFragment == null) {
            mLiveFragment = new LiveFragment();
        }

    }

    // this method add the target fragment to show and hide another fragments.
    private void showFragment(Fragment targetFrag, String type) {
        // Steps in order: an already added fragment with this tag wins over the one passed in,
        // every other tab that is added and visible is hidden, then the target is added under its
        // tag the first time or shown afterwards, all in one transaction. An already added home
        // fragment is also refreshed.
        FragmentManager fm = getSupportFragmentManager();
        LogUtil.e(fm.toString());
        //通过FragmentManager找到容器中的fragment
        //如果已添加，则将其赋给targetFrag
        if (fm.findFragmentByTag(type) != null) {
            targetFrag = fm.findFragmentByTag(type);
        }
        //开始事务
        FragmentTransaction ft = fm.beginTransaction();
        //匹配到homeFragment及其子类时
        if (targetFrag instanceof HomeFragment) {
            //如果home被添加，将其刷新
            if (targetFrag.isAdded()) {
                ((HomeFragment) targetFrag).refresh();
            }
            //将其他fragment隐藏
            if (mFuncFragment.isAdded() && mFuncFragment.isVisible())
                ft.hide(mFuncFragment);
            if (mLiveFragment.isAdded() && mLiveFragment.isVisible())
                ft.hide(mLiveFragment);

            if (mPersonalFragment.isAdded() && mPersonalFragment.isVisible())
                ft.hide(mPersonalFragment);
        } else if (targetFrag instanceof PersonalFragment) {
            //匹配到personalFragment及其子类时
            if (mHomeFragment.isAdded() && mHomeFragment.isVisible())
                ft.hide(mHomeFragment);
            if (mFuncFragment.isAdded() && mFuncFragment.isVisible())
                ft.hide(mFuncFragment);
            if (mLiveFragment.isAdded() && mLiveFragment.isVisible())
                ft.hide(mLiveFragment);
        } else if (targetFrag instanceof FuncFragment) {
            //匹配到funcFragment或其子类时
            //将其他fragment隐藏
            if (mHomeFragment.isAdded() && mHomeFragment.isVisible())
                ft.hide(mHomeFragment);
            if (mPersonalFragment.isAdded() && mPersonalFragment.isVisible())
                ft.hide(mPersonalFragment);
            if (mLiveFragment.isAdded() && mLiveFragment.isVisible())
                ft.hide(mLiveFragment);
        } else if (targetFrag instanceof LiveFragment) {
            //匹配到liveFragment或其子类时
            //将其他fragment隐藏
            if (mFuncFragment.isAdded() && mFuncFragment.isVisible())
                ft.hide(mFuncFragment);
            if (mHomeFragment.isAdded() && mHomeFragment.isVisible())
                ft.hide(mHomeFragment);
            if (mPersonalFragment.isAdded() && mPersonalFragment.isVisible())
                ft.hide(mPersonalFragment);
        }

        // The first selection adds the fragment to home_fl_content under its tag, which later
        // findFragmentByTag lookups depend on; later selections only show it, so its state is
        // kept.
        if (!targetFrag.isAdded()) {
            ft.add(R.id.home_fl_content, targetFrag, type);
        } else {
            ft.show(targetFrag);
        }

        // commitAllowingStateLoss lets the switch run even after state has been saved, such as
        // from a broadcast; a change made then may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    //用于底部导航栏部分:判断应显示哪个Fragment
    private void showFragment(String fragmentTag) {
        // tab_type is set first; each of the four blocks below then either highlights its tab and
        // shows its fragment or resets it to the normal icon and text colour. For example TAB_LIVE
        // makes the live block show mLiveFragment while the other three reset. A tag matching none
        // of the four resets all of them and shows no fragment.
        tab_type = fragmentTag;

        //判断应显示的fragment
        if (TAB_HOME.equals(tab_type)) {
            ViewUtils.setImageResource(mHomeIv, R.mipmap.home_bar_p);
            showFragment(mHomeFragment, TAB_HOME);
            TextView hall_text = (TextView) findViewById(R.id.tv_hall_text);
            hall_text.setTextColor(getResources().getColor(R.color.live_theme_color));
        } else {
            ViewUtils.setImageResource(mHomeIv, R.mipmap.home_bar);
            TextView hall_text = (TextView) findViewById(R.id.tv_hall_text);
            hall_text.setTextColor(getResources().getColor(R.color.tab_text_normal));
        }
        if (TAB_FUNCTION.equals(tab_type)) {

            ViewUtils.setImageResource(mFollowIv, R.mipmap.function_bar_p);
            showFragment(mFuncFragment, TAB_FUNCTION);
            TextView follow_text = (TextView) findViewById(R.id.tv_follow_text);
            follow_text.setTextColor(getResources().getColor(R.color.live_theme_color));
        } else {
            ViewUtils.setImageResource(mFollowIv, R.mipmap.function_bar);
            TextView follow_text = (TextView) findViewById(R.id.tv_follow_text);
            follow_text.setTextColor(getResources().getColor(R.color.tab_text_normal));
        }
        if (TAB_LIVE.equals(tab_type)) {
            ViewUtils.setImageResource(mMessageIv, R.mipmap.live_bar_p);
            showFragment(mLiveFragment, TAB_LIVE);
            TextView message_text = (TextView) findViewById(R.id.tv_message_text);
            message_text.setTextColor(getResources().getColor(R.color.live_theme_color));

        } else {
            ViewUtils.setImageResource(mMessageIv, R.mipmap.live_bar);
            TextView message_text = (TextView) findViewById(R.id.tv_message_text);
            message_text.setTextColor(getResources().getColor(R.color.tab_text_normal));


        }
        if (TAB_PERSONAL.equals(tab_type)) {
            ViewUtils.setImageResource(mPersonalIv, R.mipmap.me_bar_p);
            showFragment(mPersonalFragment, TAB_PERSONAL);
            TextView me_text = (TextView) findViewById(R.id.tv_me_text);
            me_text.setTextColor(getResources().getColor(R.color.live_theme_color));
        } else {
            ViewUtils.setImageResource(mPersonalIv, R.mipmap.me_bar);
            TextView me_text = (TextView) findViewById(R.id.tv_me_text);
            me_text.setTextColor(getResources().getColor(R.color.tab_text_normal));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserDataController userCache = UserDataController.getInstance();
        if (userCache.isLogin()) {
            UserInfoEntity userInfo = userCache.getUserInfo();
            if (userInfo != null) {
                userInfo.getUser();
            }
        }
        if (UserDataController.getInstance().isLogin()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean onBackClick() {
        return super.onBackClick();
    }

    @Override
    public void onClick(View v) {
        // super runs first so the base activity also sees the click; the icon and the row of each
        // tab then select the same tag.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_iv_home:
            case R.id.ll_hall_tab:
                showFragment(TAB_HOME);
                break;
            case R.id.home_iv_follow:
            case R.id.ll_follow_tab:
                showFragment(TAB_FUNCTION);

                break;
            case R.id.home_iv_message:
            case R.id.ll_message_tab:
                showFragment(TAB_LIVE);

                break;
            case R.id.home_iv_personal:
            case R.id.ll_me_tab:
                showFragment(TAB_PERSONAL);

                break;
        }
    }

    @Override
    protected void processTaskFinish(int totalTaskId, int taskStatus, Object taskResultObject) {
        super.processTaskFinish(totalTaskId, taskStatus, taskResultObject);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the pending one-minute message so the handler cycle stops while the activity is
        // stopped.
        if (mHandler != null) {
            mHandler.removeMessages(REQ_MSG_TIME);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in initialize are unregistered here; the HOME_GO_ATT one only
        // if it was created.
        unregisterReceiver(mBroadcastReceiver);
        if (activityGoAttReceiver != null)
            unregisterReceiver(activityGoAttReceiver);
        LiveApp.getMyApplication().exit();
    }

    /**
     * Shows the personal fragment directly rather than through the tag-based showFragment, so
     * tab_type and the footer icons and labels keep their previous state.
     */
    public void switchPersonalCenter() {
        showFragment(mPersonalFragment, TAB_PERSONAL);
    }

    /**
     * Returns the login state; when logged out it also asks LiveApp to show its login dialog over
     * this activity.
     */
    public boolean isLogin() {
        boolean isLogin = UserDataController.getInstance().isLogin();
        if (!isLogin) {
            LiveApp.getMyApplication().goToLoginDiaLog(this);
        }
        return isLogin;
    }
}
