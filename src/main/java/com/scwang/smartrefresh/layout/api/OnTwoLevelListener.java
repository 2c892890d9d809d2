/*
 * One callback, given a non-null RefreshLayout, that answers with a boolean.
 */
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface OnTwoLevelListener {
    boolean onTwoLevel(@NonNull RefreshLayout layout);
}
