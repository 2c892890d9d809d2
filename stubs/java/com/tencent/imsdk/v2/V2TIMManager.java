/*
 * One process-wide session: init and login only set fields, and every callback runs synchronously
 * before its call returns.
 */
package com.tencent.imsdk.v2;

import android.content.Context;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the IM session of this process (init, login state, managers).
 */
public class V2TIMManager {
    public static final String GROUP_TYPE_WORK = "Work";

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();
    private static final V2TIMSignalingManager SIGNALING_MANAGER = new V2TIMSignalingManager();

    private boolean initialised;
    private String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING_MANAGER;
    }

    // The connection to the IM service is local, so it succeeds at once.
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        initialised = true;
        System.out.println("V2TIM init sdkAppID " + sdkAppID);
        if (listener != null) {
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return true;
    }

    public void unInitSDK() {
        initialised = false;
        loginUser = null;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialised) {
            callback.onError(6013, "sdk not initialized");
        } else if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(6017, "invalid userID or userSig");
        } else {
            loginUser = userID;
            System.out.println("V2TIM login " + userID);
            callback.onSuccess();
        }
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        callback.onSuccess();
    }

    // 1 logged in, 3 logged out.
    public int getLoginStatus() {
        // The real SDK also reports 2 while a login is under way; this stub never does.
        return loginUser != null ? 1 : 3;
    }

    public String getLoginUser() {
        return loginUser;
    }

    // Seconds since the epoch.
    public long getServerTime() {
        // Read from the device clock, unlike the real SDK, which gives the server's time.
        return System.currentTimeMillis() / 1000L;
    }
}
