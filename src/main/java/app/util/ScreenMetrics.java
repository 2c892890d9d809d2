/*
 * Passes the width query to utilcode ScreenUtils on every call.
 */
package app.util;

import com.blankj.utilcode.util.ScreenUtils;

public class ScreenMetrics {
    // 屏幕宽度 (px)
    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
