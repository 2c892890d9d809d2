package c.i.a.a.a;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Must return a non-null g_2 for the given context and layout.
 */
public interface b_2 {
    @NonNull
    g_2 a(@NonNull Context context, @NonNull j layout);
}
