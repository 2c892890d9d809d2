/*
 * Builds the Retrofit proxy for the backend API once and shares it through a lazily created
 * singleton. getService reads a shared AtomicReference and, when it is empty, calls createService
 * and publishes the result with compareAndSet, so concurrent callers all end up with the same
 * published instance. createService sets up Gson with a custom OrganizationMap deserializer, adds
 * RxJava2 call adapters and uses the shared OkHttp client from HttpClient.
 */
package app.api;

import com.google.gson.GsonBuilder;

import app.network.json.OrganizationMapDeserializer;
import com.garrizo.base.Constant;
import com.garrizo.base.model.organization.OrganizationMap;
import com.garrizo.base.network.HttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.atomic.AtomicReference;

public class ApiClient {

    /**
     * The JVM initializes this nested class only on first use, so the ApiClient is created lazily,
     * exactly once and without explicit locking.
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
     * Public and static, so setting it back to null makes the next getService call build a new
     * service.
     */
    public static AtomicReference<ApiService> serviceRef = new AtomicReference<ApiService>(null);
    public ApiService getService() {
        // If another thread publishes first, compareAndSet fails, the locally built service is
        // discarded, and the next pass returns the published one.
        for (;;) {
            ApiService current = serviceRef.get();
            if (current != null) return current;
            current = createService();
            if (serviceRef.compareAndSet(null, current)) return current;
        }
    }

    public final ApiService createService() {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(OrganizationMap.class, new OrganizationMapDeserializer());
        // The pattern ends in Z, so dates must carry a numeric offset such as +0800 and no
        // fractional seconds, or parsing fails.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        gsonBuilder.serializeNulls();
        gsonBuilder.enableComplexMapKeySerialization();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(Constant.baseUrl);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gsonBuilder.create()));
        builder.client(HttpClient.INSTANCE.getClient());
        return builder.build().create(ApiService.class);
    }
}
