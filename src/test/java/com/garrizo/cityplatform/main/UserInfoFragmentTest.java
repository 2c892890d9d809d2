/*
 * Tests the mine tab of MainActivity: openMeTab builds the activity, clicks the tab and idles the
 * looper so the views are filled. The first test checks the name, version label and default
 * avatar, then shows that each row starts its own screen while the upgrade row starts none and
 * only answers with a toast. The second test walks the logout dialog: cancel keeps the server
 * token, while confirm starts LoginActivity, drops the token, clears ProfileManager and finishes
 * the activity.
 */
package com.garrizo.cityplatform.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.carmera.FaceEntryActivity;
import com.garrizo.cityplatform.login.LoginActivity;
import com.garrizo.cityplatform.user.AboutActivity;
import com.garrizo.cityplatform.user.SettingPasswordActivity;
import com.garrizo.cityplatform.user.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

public class UserInfoFragmentTest extends ServerTest {

    private MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /**
     * Pops every queued start, so the next getNextStartedActivity sees only what the following
     * click starts. Otherwise an intent from an earlier click would be returned.
     */
    private static ShadowApplication drainedApp() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
        }
        return app;
    }

    /**
     * Returns the started class name, or null when the click started nothing.
     */
    private String clickAndNext(MainActivity main, int id) {
        ShadowApplication app = drainedApp();
        main.findViewById(id).performClick();
        Intent next = app.getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsProfileAndRowsOpenTheirScreens() throws Exception {
        login(PHONE, PASSWORD);
        MainActivity main = openMeTab();
        assertEquals("张伟", ((TextView) main.findViewById(R.id.tv_show_name)).getText().toString());
        assertEquals("版本 1.0.0", ((TextView) main.findViewById(R.id.tv_version_name)).getText().toString());
        ImageView avatar = main.findViewById(R.id.iv_avatar);
        // The avatar is checked by the resource it was created from, the default head image.
        assertEquals(R.drawable.ic_head, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        assertEquals(UserInfoActivity.class.getName(), clickAndNext(main, R.id.tv_user_profile));
        assertEquals(SettingPasswordActivity.class.getName(), clickAndNext(main, R.id.tv_password));
        assertEquals(FaceEntryActivity.class.getName(), clickAndNext(main, R.id.tv_face_upload));
        assertEquals(AboutActivity.class.getName(), clickAndNext(main, R.id.tv_about));
        // the upgrade row asks Bugly, whose answer shows (its server can't be reached here)
        assertNull(clickAndNext(main, R.id.version_layout));
        waitFor(() -> "You have no new version".equals(toastText()));
        assertEquals("You have no new version", toastText());
        // The upgrade check must leave the main screen open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void logoutThroughDialogLandsOnLogin() throws Exception {
        // login returns the user whose token the server holds, and each later contains check
        // compares against it.
        User user = login(PHONE, PASSWORD);
        assertTrue(server.tokens().contains(user.getToken()));
        MainActivity main = openMeTab();

        // cancel keeps the session
        main.findViewById(R.id.login_out).performClick();
        shadowOf(main.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
        // The negative button must close the dialog without any server call that drops the token.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(server.tokens().contains(user.getToken()));

        // the same dialog shows again and confirm logs out
        ShadowApplication app = drainedApp();
        main.findViewById(R.id.login_out).performClick();
        shadowOf(main.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(server.tokens().contains(user.getToken()));
        assertNull(ProfileManager.getInstance().getUser());
        assertNull(ProfileManager.getInstance().getInfoApp());
        // After confirm, the session is gone on both sides and the main screen is finishing, so
        // back cannot return to it.
        assertTrue(main.isFinishing());
    }
}
