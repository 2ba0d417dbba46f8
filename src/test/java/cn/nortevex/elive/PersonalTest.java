/*
 * Opens the personal tab for a teacher and for a student and checks which profile fields each one
 * sees. For the teacher it also follows the settings page through logout, and it checks that
 * settings redirect to login once the in-memory session has been logged out. openProfile logs in
 * and switches tabs, so each test starts on the profile.
 */
package cn.nortevex.elive;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nortevex.controller.FileController;
import cn.nortevex.controller.UserDataController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalTest extends AppTestBase {

    private static MainActivity openProfile(String user) {
        MainActivity main = login(user);
        tab(main, R.id.ll_me_tab, "tab_personal");
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherSeesProfileWithTeachingAndLogsOutFromSettings() {
        MainActivity main = openProfile(TEACHER);
        assertEquals("张敏", text(main, R.id.tv_real_name));
        assertEquals("城南第一中学", text(main, R.id.tv_school));
        assertEquals("初二(3)班", text(main, R.id.tv_classes_info));
        assertEquals("8", text(main, R.id.tv_teach_years));
        // Each teaching entry is shown as grade and subject separated by "，", one per line.
        assertEquals("初二，数学\n初三，数学", text(main, R.id.tv_teach));
        assertEquals(View.VISIBLE, main.findViewById(R.id.l_teach_info).getVisibility());

        main.findViewById(R.id.r_personal_set).performClick();
        SettingActivity settings = next(SettingActivity.class);
        assertEquals("V1.0.2", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        // Logging out finishes both the settings page and MainActivity beneath it, and clears the
        // stored token.
        settings.findViewById(R.id.btn_logout).performClick();
        next(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(FileController.getInstance().readYytToken());
    }

    @Test
    public void studentSeesNoTeachingBlock() {
        MainActivity main = openProfile(STUDENT);
        assertEquals(View.GONE, main.findViewById(R.id.l_teach_info).getVisibility());
        // The gender icon is identified by the resource id its drawable was created from.
        int gender = shadowOf(((ImageView) main.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId();
        assertEquals(R.mipmap.personal_boy, gender);
    }

    @Test
    public void settingsAskForLoginOnceLoggedOut() {
        MainActivity main = openProfile(STUDENT);
        // After the in-memory logout, the settings row leads to LoginActivity rather than to
        // SettingActivity.
        UserDataController.getInstance().logOut();
        main.findViewById(R.id.r_personal_set).performClick();
        next(LoginActivity.class);
    }
}
