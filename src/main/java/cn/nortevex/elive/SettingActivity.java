/*
 * Shows the settings screen: a title bar whose back arrow and title text are sized through
 * CommonUtils.getRealSize, where the arrow closes the screen, plus a "V"-prefixed app version
 * label. onLogout, a View-taking click handler, clears the file and user-data sessions, opens the
 * login screen, asks LiveApp to exit MainActivity and finishes itself.
 */
package cn.nortevex.elive;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.nortevex.LiveApp;
import cn.nortevex.controller.FileController;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.utils.CommonUtils;
import cn.nortevex.utils.ViewUtils;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        /******标题栏布局*******/
        ImageView mImageView = (ImageView) findViewById(R.id.iv_title_left);
        ViewUtils.setViewState(mImageView,View.VISIBLE);
        //修改左上角返回键大小
        mImageView.getLayoutParams().height = CommonUtils.getRealSize(60);
        mImageView.getLayoutParams().width = CommonUtils.getRealSize(60);

        //标题字体大小
        TextView mTextView = (TextView) findViewById(R.id.tv_title_mid);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,CommonUtils.getRealSize(29));
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid),getString(R.string.online_edu));
        ViewUtils.setViewState(findViewById(R.id.iv_title_left), View.VISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewUtils.setTextView(findViewById(R.id.tv_version),"V"+CommonUtils.getAppVersionName(this));
    }
    public void onLogout(View view) {
        // Both controllers log out before the login screen starts.
        FileController.getInstance().logOut();
        UserDataController.getInstance().logOut();
        startActivity(new Intent(this, LoginActivity.class));
        LiveApp.exitActivity(MainActivity.class);
        finish();
    }
}
