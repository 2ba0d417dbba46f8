// The host's part of starting the app, with Robolectric standing in for the device: it starts the
// stand-in API server, lets Robolectric create the Application, launches the manifest's launcher
// activity, runs the main looper past the splash and prints each activity that comes up.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stub.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() {
        ApiServer server = ApiServer.start(Integer.getInteger("api.port", 0));
        System.setProperty("elive.base_url", "http://127.0.0.1:" + server.port());
        System.out.println("API server: http://127.0.0.1:" + server.port());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(type, next).setup();
            System.out.println("activity: " + type.getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            next = shadowOf(app).getNextStartedActivity();
        }
    }
}
