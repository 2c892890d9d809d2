package app.scheduler;

import androidx.annotation.NonNull;

import d.b.h_2;

/**
 * Both methods are NonNull, so implementations must never return null.
 */
public interface SchedulerProvider {
    @NonNull
    h_2 ui();

    @NonNull
    h_2 io();
}
