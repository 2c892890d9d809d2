/*
 * Callback with one method that a screen implements to reload its list.
 */
package com.garrizo.cityplatform.utils;

/**
 * 页面返回或加载结束后刷新列表的回调
 */
public interface RefreshFunction {
    void refreshListView();
}
