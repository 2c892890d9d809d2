/*
 * Drives the app from an offline call push through SplashActivity into MainActivity and checks
 * whether the call reaches TUICallingService. It also checks how the offline push config is chosen
 * by device brand. A call that is not replayed is detected by the same Bundle instance still being
 * returned.
 */
package com.garrizo.cityplatform;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.cityplatform.main.MainActivity;
import com.garrizo.cityplatform.trtc.model.impl.base.OfflineMessageBean;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.qcloud.tuikit.tuicallkit.TUICallingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.push.PushCallbackHandler;

public class IncomingCallAndPushTest extends ServerTest {

    /** Opens the app from an offline call push (Splash → Main) and returns the pushed CallModel JSON. */
    private String openFromPush(long placedAt) throws InterruptedException {
        login(PHONE, PASSWORD);
        OfflineMessageBean push = new OfflineMessageBean();
        push.sender = "5";
        // The call's timestamp is the only part that varies, and with a 30 s timeout its age
        // decides between replay and timeout.
        push.content = "{\"sender\":\"5\",\"timestamp\":" + placedAt + ",\"timeout\":30,\"invitedList\":[\"1\"]}";
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("ext", new Gson().toJson(push))).setup();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // MainActivity consumes the stored call model during setup, leaving an empty string.
        assertEquals("", ProfileManager.getInstance().getCallModel());
        return push.content;
    }

    @Test
    public void incomingCallIsReplayedOrTimesOut() throws Exception {
        Bundle before = TUICallingService.getLastCall();
        // Placed 60 s ago, twice the 30 s timeout, so the app shows the timeout toast and no call
        // is handed on.
        openFromPush(System.currentTimeMillis() - 60_000);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("来电已超时", toastText());
        assertSame(before, TUICallingService.getLastCall());

        String content = openFromPush(System.currentTimeMillis());
        Bundle call = TUICallingService.getLastCall();
        assertEquals("5", call.getString("sender"));
        assertEquals(content, call.getString("call_model_data"));
    }

    @Test
    public void oppoTokenReachesTheOfflinePushConfigOtherBrandsDoNot() {
        // Build.MANUFACTURER is set by reflection so that initPush takes this brand's branch. That
        // config carries the business ID and the register ID saved in that brand's preferences
        // file.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        Application app = RuntimeEnvironment.getApplication();
        ((CityPlatformApplication) app).initPush();
        V2TIMOfflinePushConfig config = V2TIMManager.getOfflinePushManager().getOfflinePushConfig();
        assertEquals(20564, config.getBusinessID());
        assertEquals(app.getSharedPreferences("heytap_push", 0).getString("registerID", null), config.getToken());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        // With another brand set, a registration callback must not replace the config, so the same
        // instance is still returned.
        new PushCallbackHandler().onRegister(0, "token-of-another-brand");
        assertSame(config, V2TIMManager.getOfflinePushManager().getOfflinePushConfig());
    }
}
