/*
 * Contract with two checks, each taking the content view and returning a boolean.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean a(View content);

    boolean b(View content);
}
