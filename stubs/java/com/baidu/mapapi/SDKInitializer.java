package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): initialisation only (the app shows no map).
 */
public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        System.out.println("Baidu map SDK initialized");
    }
}
