/*
 * Application subclass that sets up global services when the process starts and gives the rest of
 * the app static access to itself. onCreate stores the instance in a static field, creates the
 * shared activity list, configures the shared HTTP client, and initialises the stage, Fresco and
 * crash-handler components. Base activity classes register themselves through addActivity and
 * removeActivity, which lets exitActivities and exitActivity finish them from anywhere. The toast
 * helpers inflate a custom layout through the stored instance, so they only work after onCreate
 * has run.
 */
package cn.nortevex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.nortevex.elive.LoginActivity;
import cn.nortevex.elive.R;
import cn.nortevex.elive.StageAppMain;
import cn.nortevex.exception.CrashHandler;

import com.ansen.http.entity.HttpConfig;
import com.ansen.http.net.HTTPCaller;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @title: 应用程序类
 * @package: cn.nortevex
 */
public class LiveApp extends Application {

    /**
     * Created in onCreate; until then it is null, and addActivity, removeActivity and both exit
     * methods silently do nothing.
     */
    private static ArrayList<Activity> activityList;
    private Context mContext;
    private static LiveApp myApp;

    public static LiveApp getMyApplication() {
        return myApp;
    }

    public void frescoInit() {
        Fresco.initialize(this);
    }

    /**
     * The list and myApp are set first, so that later steps here, and any activity created
     * afterwards, can already use the static helpers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        activityList = new ArrayList<Activity>();
        myApp = this;
        mContext = getApplicationContext();

        // 网络请求框架初始化
        HttpConfig config = new HttpConfig();
        config.setAgent(true);
        config.setDebug(true);
        config.setTagName("eLive-net");
        config.addCommonField("versionCode", "1");
        HTTPCaller.getInstance(this).setHttpConfig(config);

        imageLoaderInit();

        StageAppMain.init(mContext);

        //fresco 框架初始化
        frescoInit();

        //获取程序错误日志
        CrashHandler.getInstance().init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 当前运行的Activity是否在前台
     *
     * @param context
     * @param className Activity.getClass().getName()
     * @return
     */
    public boolean isForeground(Context context, String className) {
        // Returns false for a null context or an empty class name. Otherwise it compares only
        // against the top activity of the most recent task, so an activity lower in the stack
        // counts as not in the foreground.
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }

    private void imageLoaderInit() {
    }


    private final boolean onlyGif = true;
    private int DOWN_GIF_TASK_NUM = 2;
    /**
     * The pool is created with the Application object, before onCreate runs, with
     * DOWN_GIF_TASK_NUM (two) threads.
     */
    private ExecutorService fixThreadExecutor = Executors.newFixedThreadPool(DOWN_GIF_TASK_NUM);

    /**
     * Resolves the string through mContext, which is assigned only in onCreate.
     */
    public void showWarnToast(int id) {
        showToast(mContext.getString(id), false);
    }

    public void showOkToast(int id) {
        showToast(mContext.getString(id), true);
    }

    /**
     * Unlike showOkToast(String), a null or empty message is dropped here instead of showing an
     * empty toast.
     */
    public void showWarnToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        showToast(msg, false);
    }

    public void showOkToast(String msg) {
        showToast(msg, true);
    }

    public void goToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void goToLogin(Activity activity, int requestCode) {
    }

    public void goToLoginDiaLog(Context context) {
    }

    public void goToLoginDiaLog(Activity activity) {
    }

    public void goToLoginDiaLog(Activity activity, int requestCode) {
    }

    /**
     * Static, but it reads myApp, so calling it before LiveApp.onCreate fails. Builds a short
     * toast centred vertically from the vw_toast layout, with msg placed in toast_text.
     */
    public static void showToast(String msg, boolean status) {
        LayoutInflater inflater = (LayoutInflater) myApp
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.vw_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        View itemLayout = layout.findViewById(R.id.ll_toast_layout);

        if (status) {
            itemLayout.setBackgroundResource(R.drawable.alerttipbackground);
        } else {
            itemLayout.setBackgroundResource(R.drawable.alerttipbackground);
        }

        text.setText(msg);
        Toast toast = new Toast(myApp);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public long showErrorToast(Object error) {
        return 0L;
    }


    public static void showNetworkWarningToast(String msg) {
        showToast(msg, false);
    }

    public void showNetNoneToast() {
    }

    public void exit() {
    }

    /**
     * Finishes every registered activity but leaves the list untouched; each entry is removed
     * later, when its base activity reaches onDestroy and calls removeActivity.
     */
    public static void exitActivities() {
        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                activityList.get(i).finish();
            }
        }
    }

    //关闭指定activity
    public static void exitActivity(Class className) {
        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                // Exact class match with ==, so an instance of a subclass of className is not
                // finished.
                if (activityList.get(i).getClass() == className) {
                    activityList.get(i).finish();
                }
            }
        }
    }


    /**
     * There is no duplicate check: adding the same activity twice keeps two entries.
     */
    public static void addActivity(Activity activity) {
        if (activityList != null) {
            activityList.add(activity);
        }
    }

    //移除已销毁的activity
    public static void removeActivity(Activity activity) {
        if (activityList != null) {
            activityList.remove(activity);
        }
    }
}
