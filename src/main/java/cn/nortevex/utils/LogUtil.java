/*
 * Logs errors under one shared tag, so the app's errors can be filtered together.
 */
package cn.nortevex.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "eLive";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
