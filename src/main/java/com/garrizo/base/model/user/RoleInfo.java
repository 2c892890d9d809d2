/*
 * Holds one role name, read through its getter.
 */
package com.garrizo.base.model.user;

/**
 * 角色
 */
public class RoleInfo {
    private String roleName;

    public String getRoleName() {
        return roleName;
    }
}
