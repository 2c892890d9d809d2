package com.heytap.msp.push.callback;

/**
 * Stand-in for Heytap (OPPO) push (com.heytap.msp.push.callback): results of the push service's calls.
 */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
