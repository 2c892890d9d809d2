package com.scwang.smartrefresh.layout.api;

/**
 * Adds setNoMoreData, which takes a noMoreData flag and returns a boolean.
 */
public interface RefreshFooter extends RefreshInternal {
    boolean setNoMoreData(boolean noMoreData);
}
