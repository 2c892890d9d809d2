package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks): an operation that has already completed, with or without an error.
 */
public class Task<TResult> {
    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
