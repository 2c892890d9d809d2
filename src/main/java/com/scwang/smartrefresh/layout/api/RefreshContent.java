/*
 * Contract for a refreshable content view. getView and i must return non-null views, and the other
 * members take a MotionEvent, offsets, a ScrollBoundaryDecider, a RefreshKernel and fixed header
 * and footer views.
 */
package com.scwang.smartrefresh.layout.api;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshContent {
    boolean a();

    void b(MotionEvent event);

    void c(int y, int translationY, int offset);

    void d(ScrollBoundaryDecider boundary);

    void e(boolean enable);

    ValueAnimator.AnimatorUpdateListener f(int overSpinner);

    boolean g();

    @NonNull
    View getView();

    @NonNull
    View i();

    void j(RefreshKernel kernel, View fixedHeader, View fixedFooter);
}
