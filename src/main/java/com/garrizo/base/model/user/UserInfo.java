/*
 * Profile of one user whose fields are read-only except headImg and the select flag, which have
 * setters. The ids default to 0 and roleList stays null when never set.
 */
package com.garrizo.base.model.user;

import java.util.List;

/**
 * 用户信息
 */
public class UserInfo {
    private long id;
    private String name;
    private String userName;
    private String headImg;
    private String companyName;
    private String positionName;
    private String phone;
    private String email;
    private String organizationName;
    private List<RoleInfo> roleList;
    /**
     * companyId and organizationId are plain longs, 0 when absent.
     */
    private long companyId;
    private long organizationId;
    // 通讯录勾选状态, 不参与序列化
    private transient boolean select;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    /**
     * The only setter among the data fields, so a new avatar can replace the stored one.
     */
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public List<RoleInfo> getRoleList() {
        return roleList;
    }

    public long getCompanyId() {
        return companyId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    /**
     * Every instance starts unselected, including those built by Gson, which skips transient
     * fields.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
