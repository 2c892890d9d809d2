/*
 * Groups live only in this in-memory map; the login user heads each member list, and the callback
 * runs before createGroup returns.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): creates groups and keeps their members.
 */
public class V2TIMGroupManager {
    final Map<String, List<String>> groups = new HashMap<>();
    private int lastId;

    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        String groupID = info.groupID != null ? info.groupID : "@TGS#" + (++lastId);
        List<String> members = new ArrayList<>();
        members.add(owner);
        for (V2TIMCreateGroupMemberInfo member : memberList) {
            members.add(member.userID);
        }
        groups.put(groupID, members);
        System.out.println("V2TIM group created: " + groupID + " " + info.groupType + " \"" + info.groupName + "\" " + members);
        callback.onSuccess(groupID);
    }
}
