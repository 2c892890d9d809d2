package com.just.agentweb;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's WebViewClient (com.just.agentweb): the android.webkit one; a failed main page shows
 * AgentWeb's error view, and a link to another app is never loaded in the page but, asked first, opened outside.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()) || !agentWeb.interceptUnknownUrl) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (agentWeb.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK
                && intent.resolveActivity(view.getContext().getPackageManager()) != null) {
            new AlertDialog.Builder(view.getContext())
                    .setMessage("是否离开当前页面，打开其他应用？")
                    .setPositiveButton("打开", (dialog, which) -> view.getContext().startActivity(intent))
                    .setNegativeButton("取消", null)
                    .show();
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            agentWeb.showErrorView();
        }
    }
}
