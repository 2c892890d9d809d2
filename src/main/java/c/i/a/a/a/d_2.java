package c.i.a.a.a;

import androidx.annotation.NonNull;

/**
 * Answers a yes-or-no question about the given non-null layout.
 */
public interface d_2 {
    boolean a(@NonNull j layout);
}
