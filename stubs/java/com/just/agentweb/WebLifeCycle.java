package com.just.agentweb;

/**
 * Stand-in for AgentWeb's WebLifeCycle (com.just.agentweb): the WebView follows its activity's life cycle.
 */
public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
