/*
 * Abstracts the two schedulers callers need, one for main-thread work and one for blocking I/O, so
 * an implementation can supply different ones.
 */
package app.scheduler;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;

public interface SchedulerProvider {
    @NonNull
    Scheduler ui();

    @NonNull
    Scheduler io();
}
