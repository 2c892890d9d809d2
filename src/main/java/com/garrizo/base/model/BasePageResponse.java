/*
 * One page of items and the page count; the fields have only getters, so they are set
 * reflectively.
 */
package com.garrizo.base.model;

import java.util.List;

/**
 * 分页数据
 */
public class BasePageResponse<T> {
    private List<T> list;
    private int totalPage;

    public List<T> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
