/*
 * Tests for the events a mini-program page sends to the app, each sent through
 * DCUniMPSDK.sendEventFromPage with a fresh callback whose answer field holds the app's reply.
 * Logouts are observed as LogoutEvents on the default EventBus, and only tests that register the
 * instance count them.
 */
package com.garrizo.cityplatform.utils;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.enums.RoutingEnum;
import com.garrizo.cityplatform.user.AboutActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.event.LogoutEvent;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

/** Events a uni mini-program page sends to the app. */
public class UniUtilsTest extends ServerTest {
    /**
     * Counts LogoutEvent deliveries while this instance is registered.
     */
    private int logouts;

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts++;
    }

    @After
    public void unregister() {
        // Only some tests register, so the check keeps the other tests from unregistering an
        // instance that was never registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private static DCUniMPJSCallback fromPage(String event) {
        DCUniMPJSCallback callback = new DCUniMPJSCallback();
        DCUniMPSDK.getInstance().sendEventFromPage("__UNI__0000000", event, null, callback);
        return callback;
    }

    /** Stores the user with its expiry times at now + the given offsets. */
    private static void storeUser(User user, long expiration, long jwtExpiration) {
        // Round-trips through JSON to set both expiry times relative to now; a negative offset
        // puts one in the past, so -1000 with 3_600_000 gives a lapsed session whose JWT still has
        // an hour left.
        JsonObject json = new Gson().toJsonTree(user).getAsJsonObject();
        json.addProperty("expirationTime", System.currentTimeMillis() + expiration);
        json.addProperty("jwtExpirationTime", System.currentTimeMillis() + jwtExpiration);
        ProfileManager.getInstance().setUser(new Gson().fromJson(json, User.class));
    }

    @Test
    public void getTokenAnswersTheTokenRefreshingItWhenDue() throws Exception {
        EventBus.getDefault().register(this);
        User user = login(PHONE, PASSWORD);
        // Just after login the stored token is answered as it is.
        assertEquals(user.getToken(), fromPage("getToken").answer);
        storeUser(user, -1000, 3_600_000);
        DCUniMPJSCallback refreshed = fromPage("getToken");
        // With a lapsed session the answer arrives only after an asynchronous refresh, which
        // yields a new token, stores it and posts no logout.
        waitFor(() -> refreshed.answer != null);
        assertNotEquals(user.getToken(), refreshed.answer);
        assertEquals(refreshed.answer, ProfileManager.getInstance().getUser().getToken());
        assertEquals(ProfileManager.VALID_TOKEN, ProfileManager.getInstance().getTokenStatus());
        assertEquals(0, logouts);
    }

    @Test
    public void expiredTokenAndKickLoginPostLogout() {
        EventBus.getDefault().register(this);
        // With both times past, no token is answered and one logout is posted; kickLogin posts a
        // second.
        storeUser(login(PHONE, PASSWORD), -2000, -1000);
        assertNull(fromPage("getToken").answer);
        assertEquals(1, logouts);
        fromPage("kickLogin");
        assertEquals(2, logouts);
    }

    @Test
    public void closeHidesThePageAndRunsTheRefreshCallback() {
        // Clears mini-program state left by other tests; the call at the end does the same for the
        // tests after this one.
        UniUtils.closeUni();
        login(PHONE, PASSWORD);
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        boolean[] refreshed = {false};
        UniUtils.openUniAppRefresh(host, RoutingEnum.assdetails.getRoute(), () -> refreshed[0] = true);
        ViewGroup content = host.findViewById(android.R.id.content);
        // The mini-program window is checked as the last child added to the host's content view.
        View window = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, window.getVisibility());
        fromPage("close");
        assertTrue(refreshed[0]);
        assertEquals(View.GONE, window.getVisibility());
        assertFalse(UniUtils.isIsShow());
        assertEquals("", UniUtils.getNowPage());
        UniUtils.closeUni();
    }
}
