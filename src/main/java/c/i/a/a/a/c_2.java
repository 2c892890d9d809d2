package c.i.a.a.a;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Returns nothing; any effect comes from working on the given layout.
 */
public interface c_2 {
    void a(@NonNull Context context, @NonNull j layout);
}
