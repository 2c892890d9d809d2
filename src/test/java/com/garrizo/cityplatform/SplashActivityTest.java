/*
 * Checks where SplashActivity sends the app depending on the stored session. It sends the app to
 * LoginActivity with no user, a failing IM login or missing app info, and to MainActivity with a
 * valid or refreshable token. Each test prepares ProfileManager through a real login against the
 * test server, then builds the splash and reads the activity it starts next.
 */
package com.garrizo.cityplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;
import com.garrizo.cityplatform.login.LoginActivity;
import com.garrizo.cityplatform.main.MainActivity;
import com.garrizo.cityplatform.trtc.model.impl.base.OfflineMessageBean;
import com.garrizo.cityplatform.utils.TUIUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends ServerTest {

    private Intent next(Intent launch) throws InterruptedException {
        // A null launch intent builds the splash with its default intent.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return nextStarted();
    }

    private String nextActivity() throws InterruptedException {
        return next(null).getComponent().getClassName();
    }

    /** Logs the demo user in and stores it with an expired app token; the JWT stays valid. */
    private User storeUserWithExpiredAppToken() {
        JsonObject json = new Gson().toJsonTree(login(PHONE, PASSWORD)).getAsJsonObject();
        // An expiration time of 0 lies in the past while the JWT expiry stays as issued, the case
        // ProfileManager reports as REFRESH_TOKEN.
        json.addProperty("expirationTime", 0);
        User user = new Gson().fromJson(json, User.class);
        ProfileManager.getInstance().setUser(user);
        return user;
    }

    @Test
    public void withoutUserOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextActivity());
    }

    @Test
    public void imLoginErrorOpensLogin() throws Exception {
        JsonObject json = new Gson().toJsonTree(login(PHONE, PASSWORD)).getAsJsonObject();
        json.addProperty("userSig", ""); // IM login answers 6017
        ProfileManager.getInstance().setUser(new Gson().fromJson(json, User.class));
        assertEquals(LoginActivity.class.getName(), nextActivity());
    }

    @Test
    public void withoutStoredAppInfoOpensLogin() throws Exception {
        login(PHONE, PASSWORD);
        // Removing only the app info, with a valid user still stored, is enough to send the app to
        // login.
        ProfileManager.getInstance().setInfoApp(null);
        assertEquals(LoginActivity.class.getName(), nextActivity());
    }

    @Test
    public void withValidTokenOpensMainHandingOnTheCall() throws Exception {
        login(PHONE, PASSWORD);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("ext", "{\"sender\":\"2\",\"content\":\"{\\\"sender\\\":\\\"2\\\",\\\"timeout\\\":30}\"}");
        Intent main = next(push);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash hands the push on as a Serializable extra named Bean, with sender and content
        // unchanged.
        OfflineMessageBean bean = (OfflineMessageBean) main.getSerializableExtra("Bean");
        assertEquals("2", bean.sender);
        assertEquals("{\"sender\":\"2\",\"timeout\":30}", bean.content);
    }

    @Test
    public void refreshNeededRenewsTokenThenImLoginAfterReinit() throws Exception {
        User old = storeUserWithExpiredAppToken();
        TUIUtils.unInit(); // IM login answers 6013: the splash inits IM again and retries
        assertEquals(MainActivity.class.getName(), nextActivity());
        String token = ProfileManager.getInstance().getUser().getToken();
        // The refresh yields a new token that the server knows, the server forgets the old one,
        // and IM then logs in as "1".
        assertNotEquals(old.getToken(), token);
        assertTrue(server.tokens().contains(token));
        assertFalse(server.tokens().contains(old.getToken()));
        assertEquals("1", V2TIMManager.getInstance().getLoginUser());
    }
}
