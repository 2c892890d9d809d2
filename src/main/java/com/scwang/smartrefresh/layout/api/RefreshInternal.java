/*
 * Contract for a component inside a refresh layout. It extends the library's
 * OnStateChangedListener, so implementations also receive state changes. Implementations must
 * return a non-null SpinnerStyle and a non-null view, and must accept primary theme colors. Most
 * of the other members are marked RestrictTo.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public interface RefreshInternal extends com.scwang.smart.refresh.layout.listener.OnStateChangedListener {
    /**
     * RestrictTo limits callers to the library, its library group and subclasses, and lint flags
     * any other use.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void b(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void f(float percent, int offset, int height);

    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * 获取真实视图(必须返回，不能为null)
     * @return 实际视图
     */
    @NonNull
    View getView();

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    int h(@NonNull RefreshLayout layout, boolean success);

    boolean i();

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void j(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void n(@NonNull RefreshKernel kernel, int height, int extendHeight);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void o(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * @param colors 设置主题颜色
     */
    void setPrimaryColors(@ColorInt int... colors);
}
