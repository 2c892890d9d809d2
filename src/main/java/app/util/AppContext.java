/*
 * Returns the application Context held by utilcode's Utils.
 */
package app.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class AppContext {
    public static Context getContext() {
        return Utils.getApp();
    }
}
