package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks): called when a task completes.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
