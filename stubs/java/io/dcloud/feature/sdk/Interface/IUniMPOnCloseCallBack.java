package io.dcloud.feature.sdk.Interface;

/**
 * Stand-in for the DCloud uni mini-program SDK: told when a mini-program is closed.
 */
public interface IUniMPOnCloseCallBack {
    void onClose(String appid);
}
