/*
 * Thin static wrappers over android.util.Log at info and warning level.
 */
package app.face.util.log;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
