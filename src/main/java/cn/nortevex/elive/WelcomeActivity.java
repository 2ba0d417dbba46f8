/*
 * Shows the welcome layout; toLoginPage, a View-taking click handler, opens LoginActivity without
 * finishing, so back returns here.
 */
package cn.nortevex.elive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.nortevex.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_welcome);
    }

    /**
     * 跳转登录页面
     */
    public void toLoginPage(View view) {
        startActivity(new Intent(this, LoginActivity.class));
    }

}
