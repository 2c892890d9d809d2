/*
 * Checks MainActivity after a password login: tab switching, IM login being restored on resume,
 * and two ways a session ends, a LogoutEvent and a request answered for a forgotten token. Both
 * endings must clear the user, log IM out, finish the activity and open LoginActivity, which then
 * shows the re-login dialog.
 */
package com.garrizo.cityplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.cityplatform.login.LoginActivity;
import com.garrizo.cityplatform.main.MainActivity;
import com.garrizo.cityplatform.utils.TUIUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.ApiClient;
import app.event.LogoutEvent;
import io.reactivex.schedulers.Schedulers;

public class MainActivityTest extends ServerTest {
    private ActivityController<MainActivity> main;

    @Before
    public void open() {
        login(PHONE, PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void tabsSwitchByShowAndHide() {
        MainActivity a = main.get();
        Fragment[] first = new Fragment[4];
        // Visits all four tabs and ends on tab 3 again, so the last step checks that a revisited
        // tab reuses its fragment.
        for (int tab : new int[]{3, 1, 2, 0, 3}) {
            a.tabViews[tab].performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == tab, a.tabViews[i].isSelected());
                // A tab not visited yet has no fragment, and visited ones stay added and are only
                // hidden.
                if (a.tabs[i] != null) assertEquals(i != tab, a.tabs[i].isHidden());
            }
            if (first[tab] == null) first[tab] = a.tabs[tab];
            assertSame(first[tab], a.tabs[tab]);
        }
        // Four children means each fragment was added once and never replaced.
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.main_container)).getChildCount());
    }

    @Test
    public void imLoginAgainOnResume() {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            public void onSuccess() { }
            public void onError(int code, String desc) { }
        });
        // This status right after logout is the one assertKickedToLogin expects for a logged-out
        // IM.
        assertEquals(3, V2TIMManager.getInstance().getLoginStatus());
        main.pause().resume();
        assertEquals("1", V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void resumeWithImLoggedOutAndNoStoredUserInfoKeepsTheScreen() {
        ProfileManager.getInstance().getInfoApp().setUserInfo(null);
        TUIUtils.unInit();
        // With no stored user info and IM uninitialised, resume neither logs IM in nor closes the
        // screen.
        main.pause().resume();
        assertEquals(3, V2TIMManager.getInstance().getLoginStatus());
        assertFalse(main.get().isFinishing());
    }

    private void assertKickedToLogin() throws InterruptedException {
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        assertNull(ProfileManager.getInstance().getUser());
        assertEquals(3, V2TIMManager.getInstance().getLoginStatus());
        // The login screen is built from the intent MainActivity started, so the test can read the
        // dialog it shows after being kicked out.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录已失效或账号已在其他设备登录，请重新登录",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logoutEventLandsOnLoginWithTip() throws Exception {
        EventBus.getDefault().post(new LogoutEvent());
        assertKickedToLogin();
    }

    @Test
    public void tokenExpiryLandsOnLoginWithTip() throws Exception {
        // the server forgets the token, so the next request answers -10
        ApiClient.getInstance().getService().logout().blockingFirst();
        // The request runs on the io scheduler and its result is ignored, so the test only waits
        // for the app's own handling of the answer to reach the login screen.
        ApiClient.getInstance().getService().getAppInfo().subscribeOn(Schedulers.io()).subscribe();
        assertKickedToLogin();
    }
}
