/*
 * Launches the app the way the launcher does and follows the start screens: splash, then the
 * welcome page and login for a new user, or straight to MainActivity when a login is stored.
 * launch builds SplashActivity from the package's launch intent and advances the main looper by
 * two seconds, after which the splash must have finished. It also checks that the application
 * class and the crash handler are in place at start.
 */
package cn.nortevex.elive;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.nortevex.LiveApp;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.entity.AuthInfo;
import cn.nortevex.exception.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * Nothing may be started before the delay; idling the main looper for 2 seconds moves its
     * clock past that delay, after which the splash must be finishing.
     */
    private static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void startsAtSplashThenWelcomeThenLogin() {
        // The application class and the default uncaught-exception handler are set up before any
        // screen opens.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiveApp);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        launch();
        WelcomeActivity welcome = next(WelcomeActivity.class);
        welcome.findViewById(R.id.btn_to_login).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void storedLoginGoesStraightToMain() {
        login(TEACHER);
        // An empty AuthInfo replaces the in-memory session, yet the splash still opens
        // MainActivity from the login kept on file.
        UserDataController.getInstance().setToken(new AuthInfo()); // as after a restart: only the stored login is left
        launch();
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
