package cn.nortevex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import cn.nortevex.elive.StageAppMain;

public class CommonUtils {

    /**
     * Turns a size designed for a screen 720 pixels wide into pixels of this screen's width.
     * Before the application has started, the system's display metrics are used.
     */
    public static int getRealSize(int size) {
        Context context = StageAppMain.mContext;
        DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        return Math.round(size * dm.widthPixels / 720f);
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * The manifest's versionName, or "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
