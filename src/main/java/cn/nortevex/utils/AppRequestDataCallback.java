/*
 * Wraps the HTTP callback so a response with code -1 opens the login screen instead of reaching
 * the caller's handler.
 */
package cn.nortevex.utils;

import android.content.Intent;

import cn.nortevex.LiveApp;
import cn.nortevex.elive.LoginActivity;
import cn.nortevex.entity.Result;

import com.ansen.http.net.RequestDataCallback;

import java.net.HttpURLConnection;

public class AppRequestDataCallback<T> extends RequestDataCallback<T> {

    @Override
    public void dataCallback(int statusCode, T object) {
        // With status 200 the object is cast to Result, so T must be a Result type there; any
        // other status goes straight to the caller.
        if (statusCode==HttpURLConnection.HTTP_OK&&((Result) object).getCode() == -1) {//需要重新登录
            Intent intent = new Intent();
            intent.setClass(LiveApp.getMyApplication(), LoginActivity.class);
            // NEW_TASK lets an activity start from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            LiveApp.getMyApplication().startActivity(intent);
        } else {//其他正常逻辑交给原调用者处理
            dataCallback(object);
        }
    }

}
