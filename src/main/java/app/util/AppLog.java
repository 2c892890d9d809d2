/*
 * Forwards a message to utilcode LogUtils at info level.
 */
package app.util;

import com.blankj.utilcode.util.LogUtils;

public class AppLog {
    public static void i(String msg) {
        LogUtils.i(msg);
    }
}
