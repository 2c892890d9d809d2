package com.just.agentweb;

import android.webkit.WebSettings;

/**
 * Stand-in for AgentWeb's PreAgentWeb (com.just.agentweb): readies the WebView's settings, then loads the page.
 */
public class PreAgentWeb {
    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        WebSettings settings = agentWeb.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        return this;
    }

    public AgentWeb go(String url) {
        agentWeb.webView.loadUrl(url);
        return agentWeb;
    }
}
