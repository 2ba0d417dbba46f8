/*
 * Checks that once CrashHandler.init has run, sending an exception to the default
 * uncaught-exception handler both writes it to a file under the app's files directory and passes
 * the same exception on to the handler that was the default before init. The test swaps in a
 * recording handler first, calls the handler directly on the test thread, then reads back every
 * file under the files directory. The JVM-wide default handler is restored afterwards.
 */
package cn.nortevex.exception;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsLoggedThenHandedToThePreviousHandler() throws Exception {
        // The default handler is global to the JVM, so it is saved here and restored in finally;
        // otherwise later tests in the same run would keep the recorder.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // The recorder has to be in place before init so that it is the previous handler the crash
        // is expected to reach.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            Application app = RuntimeEnvironment.getApplication();
            CrashHandler.getInstance().init(app);
            RuntimeException crash = new IllegalStateException("boom in a job");
            // The handler is called directly rather than by throwing, so no thread dies and the
            // assertions run straight after the call.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(1, handedOn.size());
            // The handler must pass on the very same object, not a wrapper or a copy.
            assertSame(crash, handedOn.get(0));
            StringBuilder logs = new StringBuilder();
            List<File> files = new ArrayList<>();
            // The log file's name and folder are not fixed here, so every file under the files
            // directory is read and joined.
            collect(app.getFilesDir(), files);
            for (File file : files) {
                logs.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            }
            assertTrue(logs.toString().contains("IllegalStateException: boom in a job"));
            assertTrue(logs.toString().contains("1.0.2"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing or unreadable directory; that path then adds nothing,
        // and the contains checks fail instead of throwing.
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, files); else files.add(child);
        }
    }
}
