/*
 * Gives every IM SDK listener callback shown here an empty body, so a subclass overrides only the
 * events it cares about and the rest are ignored.
 */
package com.garrizo.cityplatform.utils;

import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

/**
 * IM SDK 监听的空实现，调用方只覆盖需要的回调
 */
public class V2TIMSDKOverListener extends V2TIMSDKListener {

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnectSuccess() {
    }

    @Override
    public void onConnectFailed(int code, String error) {
    }

    @Override
    public void onKickedOffline() {
    }

    @Override
    public void onUserSigExpired() {
    }

    @Override
    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
