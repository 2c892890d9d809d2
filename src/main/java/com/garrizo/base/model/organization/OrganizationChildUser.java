/*
 * Contents of one organization: its child organizations and its users, as ArrayLists that stay
 * null when never set.
 */
package com.garrizo.base.model.organization;

import com.garrizo.base.model.user.UserInfo;

import java.util.ArrayList;

/**
 * 组织下的子组织与人员
 */
public class OrganizationChildUser {
    private ArrayList<Organization> organizationList;
    private ArrayList<UserInfo> userList;

    public ArrayList<Organization> getOrganizationList() {
        return organizationList;
    }

    public ArrayList<UserInfo> getUserList() {
        return userList;
    }
}
