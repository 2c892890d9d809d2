package c.i.a.a.a;

import android.view.ViewGroup;

import androidx.annotation.FloatRange;

/**
 * Methods return j for chaining; c accepts only rates from 1.0 to 100.0.
 */
public interface j {
    j a(boolean enabled);

    j b();

    j c(@FloatRange(from = 1.0, to = 100.0) float rate);

    j d(int delayed);

    j e(boolean enabled);

    j f(boolean enabled);

    ViewGroup getLayout();
}
