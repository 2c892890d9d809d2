package c.i.a.a.a;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Must return a non-null f_2 for the given context and layout.
 */
public interface a_2 {
    @NonNull
    f_2 a(@NonNull Context context, @NonNull j layout);
}
