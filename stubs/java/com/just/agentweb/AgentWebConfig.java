package com.just.agentweb;

import android.webkit.CookieManager;

/**
 * Stand-in for AgentWeb's AgentWebConfig (com.just.agentweb): cookies go to the WebView's CookieManager.
 */
public class AgentWebConfig {
    public static void removeAllCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static void syncCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
        CookieManager.getInstance().flush();
    }
}
