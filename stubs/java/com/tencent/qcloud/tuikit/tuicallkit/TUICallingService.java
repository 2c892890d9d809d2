package com.tencent.qcloud.tuikit.tuicallkit;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.ITUIService;

/**
 * Stand-in for TUICallKit's calling service ("TUICallingService"): the audio/video call engine is not here, so
 * "startCall" logs the call it would ring and keeps it.
 */
public class TUICallingService implements ITUIService {
    private static Bundle lastCall;

    @Override
    public Object onCall(String method, Bundle param) {
        if ("startCall".equals(method)) {
            lastCall = param;
            System.out.println("TUICallingService: ring call from " + param.getString("sender") + ": " + param.getString("call_model_data"));
        }
        return null;
    }

    // The params of the last "startCall" (keys "sender" and "call_model_data").
    public static Bundle getLastCall() {
        return lastCall;
    }
}
