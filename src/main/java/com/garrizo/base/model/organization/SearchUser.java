/*
 * Wraps a user search result list, which is null when never set.
 */
package com.garrizo.base.model.organization;

import com.garrizo.base.model.user.UserInfo;

import java.util.ArrayList;

/**
 * 人员搜索结果
 */
public class SearchUser {
    private ArrayList<UserInfo> list;

    public ArrayList<UserInfo> getList() {
        return list;
    }
}
