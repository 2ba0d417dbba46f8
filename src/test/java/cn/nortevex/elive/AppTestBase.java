package cn.nortevex.elive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.nortevex.controller.UserDataController;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in API server once for all tests and points the app at it; drives the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Users of the stand-in server's data; each one's password is its name + "123". */
    static final String TEACHER = "teacher", STUDENT = "student", PASSWORD = "123456";

    @BeforeClass
    public static void startServer() {
        if (System.getProperty("elive.base_url") == null) {
            System.setProperty("elive.base_url", "http://127.0.0.1:" + ApiServer.start(0).port());
        }
    }

    @After
    public void logOut() {
        UserDataController.getInstance().logOut();
    }

    /** Runs the main looper until the condition holds, while replies arrive from the server. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger's drag over the view, dx pixels long to the right and dy down (negative: left, up). */
    static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = dx > 0 ? 10 : 10 - dx, y = dy > 0 ? 10 : 10 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The activity that the app started last, which the host now creates. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextIntent() {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** The text of the app's last toast (LiveApp.showToast's own view). */
    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Taps a tab of MainActivity's bottom bar; returns the view of the fragment it shows (tagged as MainActivity tags it). */
    static View tab(MainActivity main, int tab, String tag) {
        main.findViewById(tab).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Logs in through LoginActivity and opens the MainActivity that it starts. */
    static MainActivity login(String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(name + "123");
        login.findViewById(R.id.login_btn_login).performClick();
        return next(MainActivity.class);
    }
}
