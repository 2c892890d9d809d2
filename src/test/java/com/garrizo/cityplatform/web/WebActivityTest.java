/*
 * Robolectric tests of WebActivity that launch it the way the app does, through jumpWeb or
 * jumpWebRefresh from a spare host activity, then rebuild the activity from the intent that launch
 * queued. Each test logs in through ServerTest first and opens a page. It then drives the page's
 * title, loaded URL and cookies, the JavaScript bridge, the back key and the file chooser. The
 * shadow WebView loads nothing, so browse fakes the history and the tests read loads back from the
 * shadow. Each open or started call consumes one queued intent, so it must follow exactly one
 * launch.
 */
package com.garrizo.cityplatform.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;


import com.blankj.utilcode.util.UtilsTransActivity;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.login.LoginActivity;
import com.garrizo.cityplatform.utils.UrlPathConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import app.web.WebJsBridge;

public class WebActivityTest extends ServerTest {

    /**
     * A plain, fully set-up Activity to launch from, since jumpWeb and jumpWebRefresh take a
     * caller activity.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ActivityController<WebActivity> started() {
        // Pops the intent queued by the last startActivity on the application, which carries the
        // URL and title extras; setup then runs the activity through create, start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    private static WebView open(String url, String title) {
        WebActivity.jumpWeb(host(), url, title);
        // The WebView is created with the WebActivity as its context, which is why the tests cast
        // view.getContext() back to WebActivity.
        return started().get().agentWeb.getWebCreator().getWebView();
    }

    /** The page history a user's navigation leaves (the shadow WebView loads nothing). */
    private static void browse(WebView view, String... urls) {
        // Two pushed entries leave one step back, so canGoBack is true and a single goBack uses it
        // up.
        for (String url : urls) shadowOf(view).pushEntryToHistory(url);
    }

    @Test
    public void pageGetsItsUrlTitleAndLoginCookies() {
        User user = login(PHONE, PASSWORD);
        WebView view = open(UrlPathConstant.MY_SPONSOR, "我的发起");
        assertEquals("我的发起", ((WebActivity) view.getContext()).titleView.getText().toString());
        assertEquals(UrlPathConstant.MY_SPONSOR, shadowOf(view).getLastLoadedUrl());
        // The cookies are read for the page's own URL, so they must be set for that URL by the
        // time it loads.
        String cookies = CookieManager.getInstance().getCookie(UrlPathConstant.MY_SPONSOR);
        assertTrue(cookies, cookies.contains("city_community_app_user_token=" + user.getToken()));
        // The login-info cookie is a JSON object holding the user's two expiry times, in this
        // field order.
        assertTrue(cookies, cookies.contains("city_community_app_user_loginInfo={\"expirationTime\":"
                + user.getExpirationTime() + ",\"jwtExpirationTime\":" + user.getJwtExpirationTime() + "}"));
        // An empty URL makes WebActivity load ATTENDANCE_STATIC instead, as asserted here.
        assertEquals(UrlPathConstant.ATTENDANCE_STATIC, shadowOf(open("", "考勤统计")).getLastLoadedUrl());
    }

    @Test
    public void jsBridgeSetsTitleRelaunchesClearsHistoryAndLogsOut() throws Exception {
        login(PHONE, PASSWORD);
        WebView view = open(UrlPathConstant.MY_SUPERVISOR, "我的监督");
        WebActivity web = (WebActivity) view.getContext();
        // androidFunction is the name under which WebActivity adds its bridge to the WebView.
        WebJsBridge js = (WebJsBridge) shadowOf(view).getJavascriptInterface("androidFunction");
        FutureTask<Void> bridgeCall = new FutureTask<>(() -> js.setTitle("监督详情"), null);
        // FutureTask with a null result turns the Runnable into something get can wait on; get
        // also rethrows anything setTitle threw.
        new Thread(bridgeCall).start(); // the page calls the bridge on a WebView thread
        bridgeCall.get();
        // The new title is only expected after the main looper runs, so setTitle is expected to
        // hand the change to the main thread rather than touch the view from the calling thread.
        shadowOf(getMainLooper()).idle();
        assertEquals("监督详情", web.titleView.getText().toString());

        browse(view, UrlPathConstant.MY_SUPERVISOR, UrlPathConstant.SUPERVISOR_MESSAGE + "1");
        // reLaunch loads the new URL at once but clears the history later: a back step still
        // exists right after the call and is gone once a second of main-looper time has passed.
        js.reLaunch(UrlPathConstant.CASE_MANAGEMENT);
        assertEquals(UrlPathConstant.CASE_MANAGEMENT, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.canGoBack());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.canGoBack());
        browse(view, UrlPathConstant.CASE_MANAGEMENT, UrlPathConstant.PERSONNEL_INSPECTION);
        // Unlike reLaunch, clearHistory leaves no back step even without any idling.
        js.clearHistory();
        assertFalse(view.canGoBack());

        js.logout();
        // logout must start LoginActivity, finish the page and drop the stored user.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(web.isFinishing());
        assertNull(ProfileManager.getInstance().getUser());
    }

    @Test
    public void backStepsThroughHistoryThenClosesAndRunsTheRefreshCallback() {
        login(PHONE, PASSWORD);
        // A one-element array, so the lambda can record that the callback ran.
        boolean[] refreshed = {false};
        WebActivity.jumpWebRefresh(host(), UrlPathConstant.MY_SPONSOR, "我的发起", () -> refreshed[0] = true);
        ActivityController<WebActivity> controller = started();
        WebActivity web = controller.get();
        browse(web.agentWeb.getWebCreator().getWebView(), UrlPathConstant.MY_SPONSOR, UrlPathConstant.MY_SPONSOR_HISTORY);
        // First pass: two history entries, so back goes back and goBack has run once. Second pass:
        // no history is left, so back finishes the activity and the goBack count stays at 1.
        for (int i = 0; i < 2; i++) {
            assertFalse(web.isFinishing());
            // Both key actions are sent, as a real key press sends them.
            web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(1, shadowOf(web.agentWeb.getWebCreator().getWebView()).getGoBackInvocations());
        }
        assertTrue(web.isFinishing());
        // The refresh callback is only checked once the activity is destroyed, so it may run as
        // late as onDestroy.
        controller.pause().stop().destroy();
        assertTrue(refreshed[0]);
    }

    @Test
    public void backPressedGoesBackInTheHistoryAndKeepsThePage() {
        login(PHONE, PASSWORD);
        WebView view = open(UrlPathConstant.MY_SPONSOR, "我的发起");
        browse(view, UrlPathConstant.MY_SPONSOR, UrlPathConstant.MY_SPONSOR_HISTORY);
        ((WebActivity) view.getContext()).onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(((WebActivity) view.getContext()).isFinishing());
    }

    @Test
    public void fileChooserWithCameraDeniedAnswersNull() throws Exception {
        login(PHONE, PASSWORD);
        WebView view = open(UrlPathConstant.CASE_MANAGEMENT, "案件管理");
        // Filled with an empty, non-null array, so the null assertion proves the callback was
        // called with null rather than not called at all.
        Uri[][] chosen = {{}};
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen[0] = uris, null);
        // Without the camera permission, the chooser first asks for it through UtilsTransActivity;
        // building that activity from the queued intent exposes the permission request.
        Activity ask = Robolectric.buildActivity(UtilsTransActivity.class, nextStarted()).setup().get();
        PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // Denying the camera permission answers the page with null.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(chosen[0]);
    }

    @Test
    public void fileChooserAfterCameraPermissionReturnsThePickedImage() {
        login(PHONE, PASSWORD);
        WebView view = open(UrlPathConstant.CASE_MANAGEMENT, "案件管理");
        WebActivity web = (WebActivity) view.getContext();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Slot 0 starts as null and must end as the picked URI. Slot 1 starts non-null, so the
        // later null check proves the cancel reached the callback.
        Uri[][] chosen = {null, {}};
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen[0] = uris, null);
        // With the permission already granted, no request is shown and a system chooser is started
        // for result directly.
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A single URI in the result's data comes back to the page as a one-element array.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
        // cancelled: the page gets null
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen[1] = uris, null);
        // A cancelled chooser with no data answers null.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[1]);
    }
}
