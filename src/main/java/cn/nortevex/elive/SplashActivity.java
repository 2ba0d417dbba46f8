/*
 * Shows a full-screen splash layout, then posts switchNext on the BaseActivity's mHandler after
 * SHOW_BG_TIME. switchNext opens MainActivity when UserDataController reports a login, otherwise
 * WelcomeActivity, and finishes the splash.
 */
package cn.nortevex.elive;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.nortevex.base.BaseActivity;
import cn.nortevex.controller.UserDataController;

public class SplashActivity extends BaseActivity {

    /**
     * 停留显示时间
     */
    private final int SHOW_BG_TIME = 2*1000;
    private Runnable runnable;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash);
        runnable = new Runnable() {
            @Override
            public void run() {
                switchNext();
            }
        };
        // The delay is 2 × 1000 = 2000 milliseconds.
        mHandler.postDelayed(runnable, SHOW_BG_TIME);
    }

    private void switchNext() {
        startActivity(UserDataController.getInstance().isLogin()?new Intent(this,MainActivity.class):new Intent(this,WelcomeActivity.class));
        // Finishing removes the splash, so back from the next screen does not return to it.
        finish();
    }
}
