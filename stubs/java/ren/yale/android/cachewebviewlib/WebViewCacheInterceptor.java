package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.WebResourceResponse;

/**
 * Stand-in for CacheWebView's WebViewCacheInterceptor (ren.yale.android.cachewebviewlib): caches nothing, so
 * every request goes on to the network.
 */
public class WebViewCacheInterceptor {

    // Nothing is cached: null lets the WebView load the URL itself.
    WebResourceResponse interceptRequest(String url) {
        return null;
    }

    public static class Builder {
        // No cache folder is needed, so the context is not kept.
        public Builder(Context context) {
        }
    }
}
