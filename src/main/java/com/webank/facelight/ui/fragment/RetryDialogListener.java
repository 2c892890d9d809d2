/*
 * Handles the two buttons of the retry dialog that ShowRetryDialogTask shows, acting on the task's
 * FaceVerifyFragment through its static helpers. Both buttons first report a tracking event. Retry
 * dismisses the dialog, marks the fragment as retrying, sets its state controller to 2 and calls
 * retry.
 */
package com.webank.facelight.ui.fragment;

import app.face.core.report.EventReporter;
import app.face.core.ui.dialog.TipDialog;
import app.face.util.log.Logger;

/**
 * Dialog 回调
 *
 */
public class RetryDialogListener implements TipDialog.OnButtonClickListener{

    private final ShowRetryDialogTask task;

    public RetryDialogListener(ShowRetryDialogTask task){
        this.task = task;
    }

    @Override
    public void onPositiveClick() {
        Logger.info(FaceVerifyFragment.getLogTag(), "click try again");
        if (FaceVerifyFragment.getRetryDialog(task.fragment) != null) {
            FaceVerifyFragment.getRetryDialog(task.fragment).dismiss();
        }
        //重试
        EventReporter.getInstance().trackEvent(task.fragment.getActivity(),
                "facepage_get_flash_res_retry", null, null);
        FaceVerifyFragment.setRetrying(task.fragment,true);
        FaceVerifyFragment.getStateController(task.fragment).changeState(2);
        FaceVerifyFragment.retry(task.fragment);
    }

    @Override
    public void onNegativeClick() {
        //不重试
        EventReporter.getInstance().trackEvent(task.fragment.getActivity(),
                "facepage_get_flash_res_quit", null, null);
        // The dialog is not dismissed here; quit receives the failure details that the task
        // stored.
        FaceVerifyFragment.quit(task.fragment,task.code,task.tag,task.message,task.extra);

    }
}
