package io.dcloud.feature.sdk.Interface;

/**
 * Stand-in for the DCloud uni mini-program SDK: the handle of one opened mini-program.
 */
public interface IUniMP {
    boolean isRuning();

    void showUniMP();

    void hideUniMP();

    void closeUniMP();

    void sendUniMPEvent(String event, Object data);
}
