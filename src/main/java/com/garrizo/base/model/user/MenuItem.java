/*
 * Tree node whose children are MenuItems too; hidden defaults to false, and children stays null
 * when never set.
 */
package com.garrizo.base.model.user;

import java.util.List;

/**
 * 菜单树节点
 */
public class MenuItem {
    private String id;
    private boolean hidden;
    private List<MenuItem> children;

    public String getId() {
        return id;
    }

    public boolean isHidden() {
        return hidden;
    }

    public List<MenuItem> getChildren() {
        return children;
    }
}
