package io.dcloud.feature.sdk.Interface;

/**
 * Stand-in for the DCloud uni mini-program SDK: the answer to DCUniMPSDK.initialize.
 */
public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean isSuccess);
}
