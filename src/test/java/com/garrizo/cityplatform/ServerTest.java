package com.garrizo.cityplatform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;
import com.garrizo.base.Constant;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.ApiClient;
import stubs.server.StubServer;

/** Base of the tests that drive the app against the server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) server = StubServer.start(0);
        offline(false);
        ProfileManager.getInstance().clean();
        // Each test has a new Application, while statics outlive it: on a device utilcode's provider initialises
        // Utils and FileProvider reads its roots once per process.
        Utils.init(RuntimeEnvironment.getApplication());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** With true, the app's requests go where nothing answers, as with the network gone; false undoes it. */
    protected static void offline(boolean off) {
        Constant.baseUrl = off ? "http://127.0.0.1:1/" : server.baseUrl();
        ApiClient.serviceRef.set(ApiClient.getInstance().createService());
    }

    /** Logs in through the app's ApiService and stores the user, as LoginActivity does. */
    protected User login(String phone, String password) {
        String mm = Base64.getUrlEncoder().encodeToString(password.getBytes());
        User user = ApiClient.getInstance().getService().loginByPassword(phone, mm, "test").blockingFirst().getData();
        ProfileManager.getInstance().setUser(user);
        ProfileManager.getInstance().setInfoApp(ApiClient.getInstance().getService().getAppInfo().blockingFirst().getData());
        return user;
    }

    /** The activity that the app starts next, waited for. */
    protected static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The latest toast's text, or null: blankj's ToastUtils keeps it in its own message view. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper (and its timers) until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
