/*
 * Both invite calls go through send, which needs a login and, for a group, a group that
 * V2TIMGroupManager created, then records the invitation and returns a fresh invite id.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): signalling invitations, kept and logged (nothing is delivered).
 */
public class V2TIMSignalingManager {
    private final List<V2TIMSignalingInfo> sent = new ArrayList<>();

    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, int timeout, V2TIMCallback callback) {
        // onlineUserOnly and offlinePushInfo are ignored here.
        return send(null, Collections.singletonList(invitee), data, timeout, callback);
    }

    public String inviteInGroup(String groupID, List<String> inviteeList, String data, boolean onlineUserOnly, int timeout, V2TIMCallback callback) {
        return send(groupID, inviteeList, data, timeout, callback);
    }

    // The invitations sent so far, oldest first.
    public List<V2TIMSignalingInfo> getSentInvitations() {
        return sent;
    }

    private String send(String groupID, List<String> inviteeList, String data, int timeout, V2TIMCallback callback) {
        String inviter = V2TIMManager.getInstance().getLoginUser();
        if (inviter == null) {
            callback.onError(6014, "not logged in");
            return null;
        }
        if (groupID != null && !V2TIMManager.getGroupManager().groups.containsKey(groupID)) {
            callback.onError(10010, "group not found: " + groupID);
            return null;
        }
        V2TIMSignalingInfo info = new V2TIMSignalingInfo();
        info.inviteID = UUID.randomUUID().toString();
        info.inviter = inviter;
        info.groupID = groupID;
        info.inviteeList = new ArrayList<>(inviteeList);
        info.data = data;
        info.timeout = timeout;
        sent.add(info);
        System.out.println("V2TIM invite " + info.inviteID + " from " + inviter + (groupID != null ? " in " + groupID : "")
                + " to " + info.inviteeList + " timeout " + timeout + "s: " + data);
        callback.onSuccess();
        return info.inviteID;
    }
}
