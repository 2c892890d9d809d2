package c.i.a.a.a;

import android.view.View;

/**
 * Both methods take the content view and return a boolean answer.
 */
public interface k {
    boolean a(View content);

    boolean b(View content);
}
