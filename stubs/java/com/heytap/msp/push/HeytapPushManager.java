package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for Heytap (OPPO) push (com.heytap.msp.push): registration answers this install's registerID, made once
 * and kept in SharedPreferences.
 */
public class HeytapPushManager {
    private static boolean debug;

    public static void init(Context context, boolean debugMode) {
        debug = debugMode;
    }

    // The push service is available on this host.
    public static boolean isSupportPush() {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        SharedPreferences prefs = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
        String registerID = prefs.getString("registerID", null);
        if (registerID == null) {
            registerID = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registerID", registerID).apply();
        }
        if (debug) {
            System.out.println("Heytap push registered app " + appKey + ", registerID " + registerID);
        }
        callback.onRegister(0, registerID);
    }
}
