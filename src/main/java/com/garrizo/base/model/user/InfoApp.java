/*
 * Pairs the user's profile with the menu list; userInfo can be replaced through its setter, while
 * menus is read-only.
 */
package com.garrizo.base.model.user;

import java.util.List;

/**
 * 登录后的用户信息与菜单
 */
public class InfoApp {
    private UserInfo userInfo;
    private List<MenuItem> menus;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<MenuItem> getMenus() {
        return menus;
    }
}
