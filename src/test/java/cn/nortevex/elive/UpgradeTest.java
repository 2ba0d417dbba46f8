/*
 * Checks the app's upgrade flow: after login a tips dialog offers a newer version, and confirming
 * it downloads the package, shows 100%, starts the installer with a content URI and ends the
 * process. A temporary SecurityManager turns that System.exit into a SecurityException, so the
 * test can see the exit status and go on to check the installer intent and the downloaded bytes.
 * The second test drives DownloadManager directly and records each listener callback, showing that
 * a cancel is reported and leaves no file.
 */
package cn.nortevex.elive;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.nortevex.Config;
import cn.nortevex.download.DownloadListner;
import cn.nortevex.download.DownloadManager;
import cn.nortevex.download.UpgradeTipsDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends AppTestBase {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedDownloadedInRangesAndInstalled() throws Exception {
        MainActivity main = login(TEACHER);
        // The update check runs after a delay, so the main looper is idled for 3 seconds before
        // waiting for the tips dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("版本更新V1.0.3", text(tips, R.id.share_dlg_title));
        assertEquals("暂不升级", text(tips, R.id.share_dlg_btn_left));

        // installApk ends the process after starting the installer: here that exit is refused and seen
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Every exit becomes an exception that carries its status, so the exit code can be
                // checked.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            tips.findViewById(R.id.share_dlg_btn_right).performClick();
            // Confirming starts the download and shows a progress dialog.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The condition never holds; the test relies on the exit's SecurityException to leave
            // this wait.
            waitFor(() -> false);
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The manager is removed in finally, so later tests run without it whether or not the
            // exit came.
            System.setSecurityManager(null);
        }
        assertEquals("100%", text(ShadowDialog.getLatestDialog(), R.id.tv_percent));

        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a FileProvider content URI for download/1.0.3.apk, not a file path.
        assertEquals("content://cn.nortevex.elive.fileprovider/download/1.0.3.apk", install.getData().toString());
        byte[] served = Files.readAllBytes(Paths.get(getClass().getResource("/stub/server/elive-1.0.3.apk").toURI()));
        // The saved file must match the served package byte for byte.
        assertArrayEquals(served, Files.readAllBytes(new File(main.getFilesDir(), "download/1.0.3.apk").toPath()));
    }

    @Test
    public void aCancelledDownloadIsReportedAndLeavesNoFile() {
        DownloadManager downloads = DownloadManager.getInstance();
        String url = Config.BASE_URL + "/download/elive-1.0.3.apk";
        String directory = downloads.getDefaultDirectory(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        downloads.add(url, directory, "1.0.3.apk", new DownloadListner() {
            @Override
            public void onProgress(float progress) {
                events.add("progress");
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        downloads.download(url);
        downloads.cancel(url);
        // There is no event to wait for here, so the test waits a fixed 500 ms for any late
        // replies to arrive.
        long settled = System.currentTimeMillis() + 500; // time enough for the server's replies
        waitFor(() -> System.currentTimeMillis() > settled);
        // Only the cancel callback may fire, with no progress or finish, and no partial file may
        // remain.
        assertEquals(Collections.singletonList("cancel"), events);
        assertFalse(new File(directory, "1.0.3.apk").exists());
    }
}
