package com.just.agentweb;

/**
 * Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb): how links to other apps are opened.
 */
public class DefaultWebClient {
    public enum OpenOtherPageWays {
        // Ask the user before leaving for another app.
        ASK
    }
}
