/*
 * Holds app-wide static values; init stores the context that showToast uses, and showToast does
 * nothing until init has run.
 */
package cn.nortevex.elive;

import android.content.Context;
import android.widget.Toast;

public class StageAppMain {
    public static Context mContext;
    public static  String ua;
    public static boolean IS_TEST;
    public static String PackageName;
    public static String channel;

    public static void init(Context context) {
        mContext = context;
    }

    public static void showToast(String message) {
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }
}
