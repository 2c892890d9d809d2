package com.garrizo.cityplatform.trtc.model.impl.base;

import java.io.Serializable;

/**
 * Payload of an offline call push: the caller and the CallModel JSON of the call.
 */
public class OfflineMessageBean implements Serializable {
    public String sender;
    public String content;
}
