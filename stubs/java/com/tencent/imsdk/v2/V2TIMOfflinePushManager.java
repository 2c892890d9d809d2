package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): keeps the offline push token given to the IM service.
 */
public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        this.config = config;
        System.out.println("V2TIM offline push config: business " + config.getBusinessID() + " token " + config.getToken());
        callback.onSuccess();
    }

    // The last config set (read by tests).
    public V2TIMOfflinePushConfig getOfflinePushConfig() {
        return config;
    }
}
