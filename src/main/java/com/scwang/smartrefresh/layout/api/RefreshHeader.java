package com.scwang.smartrefresh.layout.api;

/**
 * Declares nothing itself; implementing it means implementing all of RefreshInternal.
 */
public interface RefreshHeader extends RefreshInternal {
}
