/*
 * These fields are set only by V2TIMSignalingManager in this package.
 */
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one signalling invitation.
 */
public class V2TIMSignalingInfo {
    String inviteID;
    String inviter;
    String groupID;
    List<String> inviteeList;
    String data;
    int timeout;

    public String getInviteID() {
        return inviteID;
    }

    public String getGroupID() {
        return groupID;
    }

    public List<String> getInviteeList() {
        return inviteeList;
    }

    public String getData() {
        return data;
    }
}
