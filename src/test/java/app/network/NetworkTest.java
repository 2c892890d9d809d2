/*
 * Runs against the local server set up by ServerTest. It checks that requests carry the logged-in
 * token and fixed query parameters. It also checks that a TokenExpiredEvent is posted once for a
 * -10 answer or for a token that has expired locally, and never for other failure codes. Each test
 * subscribes this instance on the default EventBus, so posted events collect in a list.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.garrizo.base.Constant;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;
import com.garrizo.cityplatform.ServerTest;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import app.api.ApiService;
import app.event.TokenExpiredEvent;

public class NetworkTest extends ServerTest {
    private static final long HOUR = 3600_000L;
    /**
     * With the default thread mode, EventBus delivers on the posting thread, so events are already
     * in the list when a blocking call returns.
     */
    private final List<TokenExpiredEvent> events = new ArrayList<>();

    @Subscribe
    public void onTokenExpired(TokenExpiredEvent event) {
        events.add(event);
    }

    /**
     * Registered before each test and unregistered after it, so one test's events never reach
     * another test instance.
     */
    @Before
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a User from JSON with a token and two expiry times, both in epoch ms.
     */
    private static User user(String token, long expiration, long jwtExpiration) {
        return new Gson().fromJson("{\"token\":\"" + token + "\",\"expirationTime\":" + expiration
                + ",\"jwtExpirationTime\":" + jwtExpiration + "}", User.class);
    }

    @Test
    public void passwordLoginTokenGoesWithTheNextRequest() throws Exception {
        User user = login(PHONE, PASSWORD);
        assertTrue(server.tokens().contains(user.getToken()));
        // info-app only answers a known token: the stand-in saw the login's token
        assertEquals(PHONE, ProfileManager.getInstance().getInfoApp().getUserInfo().getPhone());

        // a recording server shows exactly what AuthInterceptor sends
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Written on the recorder's thread: seen[0] holds the Authorization header and seen[1] the
        // raw query string.
        String[] seen = new String[2];
        recorder.createContext("/", ex -> {
            seen[0] = ex.getRequestHeaders().getFirst("Authorization");
            seen[1] = ex.getRequestURI().getRawQuery();
            byte[] out = "{\"code\":0}".getBytes();
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        recorder.start();
        String base = Constant.baseUrl;
        try {
            // Port 0 at creation let the OS choose a free port, which is read back here. baseUrl
            // is restored in finally so later requests go to the normal server.
            Constant.baseUrl = "http://127.0.0.1:" + recorder.getAddress().getPort() + "/";
            // createService runs after the swap, so this request reaches the recorder.
            assertTrue(ApiClient.getInstance().createService().getAppInfo().blockingFirst().isSuccess());
        } finally {
            Constant.baseUrl = base;
            recorder.stop(0);
        }
        assertEquals(user.getToken(), seen[0]);
        // The parameters are expected in exactly this order, with osInfo taken from the running
        // Android release.
        assertEquals("app-version=1.0.0&osInfo=" + Build.VERSION.RELEASE + "&source=app", seen[1]);
        // A fresh token on a successful request posts no expiry event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void tokenExpiryPostsTokenExpiredEvent() {
        ApiService service = ApiClient.getInstance().getService();
        long now = System.currentTimeMillis();
        // other failure codes pass silently
        assertEquals(-1001, service.loginByPassword("13900000000", "MTIzNDU2", "t").blockingFirst().getCode());
        assertTrue(events.isEmpty());

        // an unknown token: the server answers -10, the interceptor posts once
        ProfileManager.getInstance().setUser(user("unknown", now + HOUR, now + 24 * HOUR));
        assertEquals(-10, service.getAppInfo().blockingFirst().getCode());
        assertEquals(1, events.size());

        // a locally expired token posts before sending, and the request still goes out with it
        String token = login(PHONE, PASSWORD).getToken();
        // The list is cleared so the count below covers only the request with the expired token.
        events.clear();
        // Both expiry times have already passed: the expiration two hours ago and the JWT one hour
        // ago.
        ProfileManager.getInstance().setUser(user(token, now - 2 * HOUR, now - HOUR));
        // The server still accepts the real token, which shows the request was sent even though
        // the event was posted first.
        assertTrue(service.getAppInfo().blockingFirst().isSuccess());
        assertEquals(1, events.size());
    }
}
