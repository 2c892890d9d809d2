/*
 * Every setting is stored as its String.valueOf text in the tpns_config SharedPreferences file,
 * which XGPushManager also reads for its token.
 */
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for TPNS push (com.tencent.android.tpush): push settings, kept in SharedPreferences as the SDK keeps them.
 */
public class XGPushConfig {
    static final String PREFS = "tpns_config";

    public static void enableDebug(Context context, boolean debug) {
        put(context, "debug", debug);
    }

    public static void enablePullUpOtherApp(Context context, boolean pullUp) {
        put(context, "pullUpOtherApp", pullUp);
    }

    public static void setMiPushAppId(Context context, String appId) {
        put(context, "miPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        put(context, "miPushAppKey", appKey);
    }

    public static void setOppoPushAppId(Context context, String appId) {
        put(context, "oppoPushAppId", appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        put(context, "oppoPushAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        put(context, "otherPush", enable);
    }

    private static void put(Context context, String key, Object value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }
}
