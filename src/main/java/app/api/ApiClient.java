package app.api;

import c.f.b.f_2;

import app.network.json.OrganizationMapDeserializer;
import com.garrizo.base.Constant;
import com.garrizo.base.model.organization.OrganizationMap;
import com.garrizo.base.network.HttpClient;

import h.s;
import h.x.a.g_2;

import java.util.concurrent.atomic.AtomicReference;

public class ApiClient {

    /**
     * Holder's class initialization runs once, on first use, so every caller gets the same
     * ApiClient.
     */
    public static class Holder {
        public static final ApiClient instance = new ApiClient();
        public static ApiClient getInstance() {
            return instance;
        }
    }
    public static final ApiClient getInstance() {
        return Holder.getInstance();
    }


    /**
     * Static, so the cached service is shared by every ApiClient object.
     */
    public static AtomicReference<ApiService> serviceRef = new AtomicReference<ApiService>(null);
    public ApiService getService() {
        // Racing callers may each build a service; only the first compareAndSet wins and the rest
        // discard theirs, so all callers share one instance.
        for (;;) {
            ApiService current = serviceRef.get();
            if (current != null) return current;
            current = createService();
            if (serviceRef.compareAndSet(null, current)) return current;
        }
    }

    /**
     * Builds a new service on every call; getService is the cached path.
     */
    public final ApiService createService() {

        f_2 gsonBuilder = new f_2();
        gsonBuilder.e(OrganizationMap.class, new OrganizationMapDeserializer());
        gsonBuilder.g("yyyy-MM-dd'T'HH:mm:ssZ");
        gsonBuilder.f();
        gsonBuilder.d();
        s.b_2 builder = new s.b_2();
        builder.c(Constant.baseUrl);
        builder.a(g_2.d());
        builder.b(h.y.a.a_2.a(gsonBuilder.b()));
        builder.g(HttpClient.INSTANCE.getClient());
        s rf = builder.e();
        return rf.b(ApiService.class);
    }
}
