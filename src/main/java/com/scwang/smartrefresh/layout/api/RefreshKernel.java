/*
 * Declares operations handed to refresh parts by their layout. Apart from getRefreshLayout, the
 * methods are named by single letters and take a state, spinner offset, flag, height or component,
 * as their parameters show. Most of them return the kernel so calls can chain.
 */
package com.scwang.smartrefresh.layout.api;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Most methods return RefreshKernel so calls chain; getRefreshLayout never returns null.
 */
public interface RefreshKernel {
    RefreshKernel a(@NonNull RefreshState state);

    RefreshKernel b();

    ValueAnimator c(int spinner);

    @NonNull
    RefreshLayout getRefreshLayout();

    RefreshKernel e(@NonNull RefreshInternal component, boolean pinned);

    RefreshKernel f(int spinnerOffset);

    RefreshKernel g(boolean enabled);

    RefreshKernel h(int height, boolean animate);

    RefreshKernel i(@NonNull RefreshInternal component, int height);
}
