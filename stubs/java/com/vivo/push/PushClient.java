package com.vivo.push;

import android.content.Context;

/**
 * Stand-in for vivo push (com.vivo.push): the push client of this app.
 */
public class PushClient {
    private static PushClient instance;
    private boolean initialized;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
        System.out.println("vivo push initialized");
    }
}
