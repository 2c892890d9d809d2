/*
 * The standard SchedulerProvider, which maps ui to the Android main thread and io to RxJava's
 * shared I/O pool, exposed as a lazily created singleton.
 */
package app.scheduler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Scheduler;

public class DefaultSchedulerProvider implements SchedulerProvider {

    @Nullable
    public static DefaultSchedulerProvider INSTANCE;

    /**
     * Being synchronized, the first creation happens only once. INSTANCE is public and not final,
     * so assigning null to it makes the next call create a fresh provider.
     */
    public static synchronized DefaultSchedulerProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DefaultSchedulerProvider();
        }
        return INSTANCE;
    }

    @NonNull
    @Override
    public Scheduler ui() {
        // Each call returns RxAndroid's shared main-thread scheduler, not a new one.
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }

    @NonNull
    @Override
    public Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
