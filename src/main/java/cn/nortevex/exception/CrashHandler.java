package cn.nortevex.exception;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to files/crash/crash-<millis>.log with the time and the app's
 * version, then hands it on to the handler that was the default before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler mInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own successor.
        if (previous != this) {
            mDefaultHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            writeLog(ex);
        } catch (Exception ignored) {
            // The crash still goes on to the previous handler.
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void writeLog(Throwable ex) throws Exception {
        long now = System.currentTimeMillis();
        String version;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            version = "unknown";
        }
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + now + ".log")));
        try {
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
            writer.println("version: " + version);
            ex.printStackTrace(writer);
        } finally {
            writer.close();
        }
    }
}
