package c.i.a.a.a;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Most methods return i so calls chain; d never returns null.
 */
public interface i {
    i a(@NonNull RefreshState state);

    i b();

    ValueAnimator c(int spinner);

    @NonNull
    j d();

    i e(@NonNull h_2 component, boolean pinned);

    i f(int spinnerOffset);

    i g(boolean enabled);

    i h(int height, boolean animate);

    i i(@NonNull h_2 component, int height);
}
