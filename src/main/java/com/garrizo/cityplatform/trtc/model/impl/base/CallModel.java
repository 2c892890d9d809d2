package com.garrizo.cityplatform.trtc.model.impl.base;

import com.garrizo.cityplatform.trtc.model.TUICalling;

import java.util.List;

/**
 * The call an invitation announces, sent as JSON in the IM signalling data and in the offline push.
 */
public class CallModel {
    // IM user id of the caller
    public String sender;
    // when the call was placed, epoch ms
    public long timestamp;
    // seconds the invitation stays valid
    public int timeout;
    public List<String> invitedList;
    // IM group of a group call, null for a one-to-one call
    public String groupId;
    public TUICalling.Type callType;
}
