/*
 * Builds one OkHttp client, created on first use of the single enum constant and returned by
 * getClient. It has fixed timeouts (30 s connect, 60 s read and write), cookies kept in memory and
 * persisted to shared preferences, an auth interceptor, a logging interceptor, a host name
 * verifier bound to the base URL, and no response cache.
 */
package com.garrizo.base.network;

import android.annotation.TargetApi;
import android.os.Build;

import app.cookie.PersistentCookieJar;
import app.cookie.memory.MemoryCookieStore;
import app.cookie.persistence.SharedPrefsCookiePersistor;
import app.network.AuthInterceptor;
import app.network.TrustedHostVerifier;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.LogUtils;

import com.garrizo.base.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Okhttp 网络请求客户端,okhttp注入管理类
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public enum HttpClient {
    INSTANCE; // 单例模式
    private final PersistentCookieJar cookieJar = new PersistentCookieJar(new MemoryCookieStore(),
            new SharedPrefsCookiePersistor(Utils.getApp()));
    private OkHttpClient client;

    HttpClient() {
        // Read once when the constant is built, so later changes to the log switch leave this
        // client unchanged: BODY when logging is on, otherwise NONE.
        HttpLoggingInterceptor.Level level = (LogUtils.getConfig().isLogSwitch()) ? HttpLoggingInterceptor.Level.BODY :
                HttpLoggingInterceptor.Level.NONE;
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(level))
                .hostnameVerifier(new TrustedHostVerifier(Constant.baseUrl))
                .cache(null)
                .build();
    }
    public OkHttpClient getClient() {
        return client;
    }
}
