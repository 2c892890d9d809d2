/*
 * appID is stored only with the first regId; later calls keep both unchanged.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): registration makes this install's regId once and keeps it.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appID, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString("appID", appID).putString("regId", regId).apply();
        }
        System.out.println("MiPush registered app " + appID + ", regId " + regId);
    }
}
