package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for Huawei HMS push (com.huawei.hms.push): the push switch of this app, kept in SharedPreferences.
 */
public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public Task<Void> turnOnPush() {
        context.getSharedPreferences("hms_push", Context.MODE_PRIVATE).edit().putBoolean("pushOn", true).apply();
        System.out.println("HMS push turned on");
        return new Task<>(null);
    }
}
