/*
 * One shared interceptor; init ignores the builder, whose cache settings the library applies.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Stand-in for CacheWebView's WebViewCacheInterceptorInst (ren.yale.android.cachewebviewlib): the app-wide
 * interceptor, made by init.
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptor.interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor.interceptRequest(url);
    }
}
