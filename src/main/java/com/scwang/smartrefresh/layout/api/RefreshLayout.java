package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import androidx.annotation.FloatRange;

/**
 * Methods return RefreshLayout for chaining; c accepts only rates from 1.0 to 100.0.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout c(@FloatRange(from = 1.0, to = 100.0) float rate);

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout e(boolean enabled);

    RefreshLayout f(boolean enabled);

    ViewGroup getLayout();
}
