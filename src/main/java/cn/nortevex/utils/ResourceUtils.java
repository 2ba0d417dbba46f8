/*
 * Static helpers for Android views and files: random placeholder colours for Fresco image views,
 * short number formatting with the 万 unit, copying an asset to a path on a background thread, and
 * clearing view references held by the input method manager.
 */
package cn.nortevex.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.nortevex.elive.R;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Random;

/**
 * 资源类
 *
 */

public class ResourceUtils {
    /**
     * Both hierarchy methods pick one entry here at random.
     */
    public static int[] resIdArray = {R.color.bg_color1, R.color.bg_color2, R.color.bg_color3, R.color.bg_color4};


    /**
     * Replaces the view's whole hierarchy, so rounding or other settings made earlier are dropped.
     */
    public static void getRanddomColorHierarchy(Context context, SimpleDraweeView sdvPhoto) {
        Random random = new Random();
        int resId = resIdArray[random.nextInt(resIdArray.length)];
        sdvPhoto.setHierarchy(
                new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(context.getResources().getDrawable(resId))
                        .build());
    }

    /**
     * 获取带圆角边的大小图背景
     *
     * @param context
     * @param sdvPhoto
     */
    public static void getRanddomColorHierarchyForCornersRadius(Context context, SimpleDraweeView sdvPhoto) {

        Random random = new Random();

        int resId = resIdArray[random.nextInt(resIdArray.length)];

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        RoundingParams roundingParams = new RoundingParams();
        float radius = 10;
        // Fresco orders radii top-left, top-right, bottom-right, bottom-left, so only the top
        // corners are rounded.
        roundingParams.setCornersRadii(radius, radius, 0, 0);
        builder.setRoundingParams(roundingParams);

        sdvPhoto
                .setHierarchy(builder.setPlaceholderImage(context.getResources()
                        .getDrawable(resId))
                        .build());
    }

    public final static String SPM_KEY = "spm_key";

    /**
     * Below 100000 returns the digits. Otherwise it divides by 10000 and floors to one decimal:
     * 123456 gives 12.3456, then 123.456, floored to 123, then "12.3万". For 100000 it gives
     * "10.0万".
     */
    public static String conToWanStr(long source) {
        String result = "";
        if (source >= 100000) {
            result = "" + Math.floor((double) (source / 10000f) * 10) / 10 + "万";
        } else {
            result = "" + source;
        }
        return result;
    }

    /**
     * Deletes the old file synchronously, then copies on a new thread, so the file may not be
     * ready when this returns.
     */
    public static void copyLogo(final Context context, final String strNetFileName, final String strOutFileName) {
        File file = new File(strOutFileName);
        if (file.exists()) {
            file.delete();
        }
        new Thread(new Runnable() {
            public void run() {
                copyLogoToSD(context, strNetFileName, strOutFileName);
                LogUtil.e("copy ok");
            }
        }).start();
    }

    /**
     * Copies in 1024-byte chunks; an exception stops the copy silently.
     */
    public static void copyLogoToSD(Context context, String strNetFileName, String strOutFileName) {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(strOutFileName);
            myInput = context.getAssets().open(strNetFileName);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        } catch (Exception e) {

        }

        try {
            if (myInput != null)
                myInput.close();
            if (myOutput != null)
                myOutput.close();
        } catch (Exception ex) {
        }
    }


    /**
     * Uses reflection to set to null each input method manager view field whose view belongs to
     * the given context; null or non-View fields are skipped.
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == context) {
                        f.set(imm, null);
                    } else {
                        // A view from another context ends the loop, leaving later fields
                        // untouched.
                        break;
                    }
                }
            } catch (Throwable t) {
                // A field missing on this platform is printed, and the loop moves on.
                t.printStackTrace();
            }
        }

    }
}
