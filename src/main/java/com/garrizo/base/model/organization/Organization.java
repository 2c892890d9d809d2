/*
 * Organization id and name with getters only; id is 0 when never set.
 */
package com.garrizo.base.model.organization;

/**
 * 组织
 */
public class Organization {
    private long id;
    private String organizationName;

    public long getId() {
        return id;
    }

    public String getOrganizationName() {
        return organizationName;
    }
}
