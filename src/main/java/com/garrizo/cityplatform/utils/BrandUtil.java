/*
 * Tells which of four phone makers built the device by a case-insensitive compare with
 * Build.MANUFACTURER, and reports whether the user has notifications on for the app.
 */
package com.garrizo.cityplatform.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 手机品牌判断（按 Build.MANUFACTURER），以及通知开关状态
 */
public class BrandUtil {

    public static boolean isBrandXiaoMi() {
        // Calling equalsIgnoreCase on the literal makes a null manufacturer give false instead of
        // throwing.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 应用通知是否开启
     */
    public static boolean getNotificationState(Context context) {
        // The result follows the app-wide notification switch in system settings.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }
}
