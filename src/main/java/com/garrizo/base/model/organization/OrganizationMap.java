package com.garrizo.base.model.organization;

import java.util.HashMap;

/**
 * JSON 对象 {"组织id": 组织, ...}, 由 OrganizationMapDeserializer 读取
 */
public class OrganizationMap {
    private HashMap<String, Organization> map;

    public void setMap(HashMap<String, Organization> map) {
        this.map = map;
    }
}
