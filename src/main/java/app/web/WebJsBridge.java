/*
 * Exposes methods that page JavaScript can call on a WebActivity's WebView. These calls arrive off
 * the UI thread, so methods that touch views post their work with runOnUiThread. reLaunch loads a
 * new URL and later clears history so back navigation cannot return to earlier pages. logout ends
 * the session and closes the activity.
 */
package app.web;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.just.agentweb.AgentWeb;
import com.garrizo.cityplatform.utils.TUIUtils;
import com.garrizo.cityplatform.web.WebActivity;

public class WebJsBridge {

    public WebActivity activity;

    public AgentWeb agentWeb;

    public WebJsBridge() {
    }

    public WebJsBridge(WebActivity activity, AgentWeb agentWeb) {
        this.activity = activity;
        this.agentWeb = agentWeb;
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void reLaunch(final String uri) {
        Log.d(this.toString(), uri);
        // The WebView is looked up on the calling thread, but it is used only inside the task
        // posted to the UI thread.
        final WebView webView = agentWeb.getWebCreator().getWebView();
        activity.runOnUiThread(new ReloadUrlTask(this, webView, uri));
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void openNativePage(String page, String param) {

    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void logout() {
        Log.d(this.toString(), "logout");
        TUIUtils.commonLogout();
        activity.finish();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void setTitle(final String title) {
        // A bridge built with the no-argument constructor has no activity, so the title is then
        // ignored.
        if (activity != null) {
            activity.runOnUiThread(() -> activity.getTitleView().setText(title));
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void clearHistory() {
        Log.d(this.toString(), "clearHistory");
        final WebView webView = agentWeb.getWebCreator().getWebView();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
            }
        });

    }

    private static class ReloadUrlTask implements Runnable {
        private final WebView webView;
        private final String url;

        public ReloadUrlTask(WebJsBridge webJsBridge,WebView webView, String url) {
            this.webView = webView;
            this.url = url;
        }
        @Override
        public void run() {
            // Clearing waits 1000 ms so the new page can first become the current history entry.
            // clearHistory keeps that entry and drops the ones before it.
            webView.loadUrl(url);
            // 加载新页面后延迟清除历史记录
            webView.postDelayed(new ClearHistoryTask(this), 1000);
        }
    }

    private static class ClearHistoryTask implements Runnable {
        private final ReloadUrlTask reloadUrlTask;

        public ClearHistoryTask(ReloadUrlTask reloadUrlTask) {
            this.reloadUrlTask = reloadUrlTask;
        }

        @Override
        public void run() {
            // Reaches the WebView through the task that scheduled this one.
            reloadUrlTask.webView.clearHistory();
        }
    }


}
