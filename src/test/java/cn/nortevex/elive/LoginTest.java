/*
 * Covers LoginActivity: when the login button is enabled, a successful login storing its token and
 * profile and opening MainActivity, a refused login, and a stale stored session sending
 * MainActivity back to login. open builds a fresh activity and fills both fields, so each
 * enablement check starts with clean state.
 */
package cn.nortevex.elive;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import cn.nortevex.controller.FileController;
import cn.nortevex.controller.UserDataController;
import cn.nortevex.entity.AuthInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private LoginActivity open(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        return login;
    }

    @Test
    public void buttonNeedsANameAndASixToThirtyCharacterPassword() {
        // These are the boundaries: an empty name disables the button, as do a 5-character and a
        // 31-character password, while 30 characters enable it, so a password needs 6 to 30
        // characters.
        assertFalse(open("", PASSWORD).findViewById(R.id.login_btn_login).isEnabled());
        assertFalse(open(TEACHER, "12345").findViewById(R.id.login_btn_login).isEnabled());
        assertFalse(open(TEACHER, "1234567890123456789012345678901").findViewById(R.id.login_btn_login).isEnabled());
        assertTrue(open(TEACHER, "123456789012345678901234567890").findViewById(R.id.login_btn_login).isEnabled());
    }

    @Test
    public void loginStoresTokenAndProfileAndOpensMain() {
        // The accepted password is the user name followed by "123".
        LoginActivity login = open(TEACHER, TEACHER + "123");
        Button button = (Button) login.findViewById(R.id.login_btn_login);
        button.performClick();
        // A progress dialog shows while the request runs and is dismissed once MainActivity has
        // been started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        next(MainActivity.class);
        assertTrue(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The token stored on file and the one held in memory must be the same.
        AuthInfo stored = FileController.getInstance().readYytToken();
        assertTrue(stored.isLogin);
        assertEquals(stored.token, UserDataController.getInstance().getYytToken().token);
        assertEquals("teacher", FileController.getInstance().getUserInfo().getUser().getIdentity());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        LoginActivity login = open(TEACHER, "wrong-password");
        login.findViewById(R.id.login_btn_login).performClick();
        // The refusal arrives asynchronously, so the test waits for the dialog to close;
        // afterwards nothing is stored and the login screen stays open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("用户名或密码错误", lastToast());
        assertNull(FileController.getInstance().readYytToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aReplyThatTheSessionIsGoneOpensLogin() {
        AuthInfo stale = new AuthInfo();
        stale.token = "no-such-token";
        stale.isLogin = true;
        // The stale token is put both on file and in memory, so MainActivity's first request
        // carries it.
        FileController.getInstance().saveToken(stale);
        UserDataController.getInstance().setToken(stale);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = nextIntent();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
