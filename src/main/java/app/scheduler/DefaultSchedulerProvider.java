package app.scheduler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.b.h_2;

public class DefaultSchedulerProvider implements SchedulerProvider {

    /**
     * Stays null until the first getInstance call; use getInstance rather than this field.
     */
    @Nullable
    public static DefaultSchedulerProvider INSTANCE;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized DefaultSchedulerProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DefaultSchedulerProvider();
        }
        return INSTANCE;
    }

    @NonNull
    @Override
    public h_2 ui() {
        return d.b.j.b.a_2.a();
    }

    @NonNull
    @Override
    public h_2 io() {
        return d.b.p.a_2.a();
    }
}
