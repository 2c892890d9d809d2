package com.just.agentweb;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's WebChromeClient (com.just.agentweb): the android.webkit one; page progress moves
 * AgentWeb's default indicator.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (agentWeb.indicator != null) {
            agentWeb.indicator.setProgress(newProgress);
            agentWeb.indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    // File chooser of WebViews before Android 5; later ones call onShowFileChooser.
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
    }
}
