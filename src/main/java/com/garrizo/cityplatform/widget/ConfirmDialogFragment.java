/*
 * Builds a two-button AlertDialog from a message and two listeners. The setters must run before
 * the dialog is shown, because onCreateDialog reads the fields at that point.
 */
package com.garrizo.cityplatform.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.garrizo.cityplatform.R;

/**
 * 确认对话框：提示内容、取消和确认两个按钮
 */
public class ConfirmDialogFragment extends DialogFragment {
    private String message;
    private CancelClickListener cancelClickListener;
    private ConfirmClickListener confirmClickListener;

    /**
     * The message is read once in onCreateDialog, so changing it later does not update a dialog
     * that is already built.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelClickListener(CancelClickListener listener) {
        this.cancelClickListener = listener;
    }

    public void setConfirmClickListener(ConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each button runs its listener, and AlertDialog then dismisses itself. Back or an outside
        // touch closes the dialog without calling either listener.
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(R.string.widget_dialog_cancel, (dialog, which) -> cancelClickListener.onClick())
                .setPositiveButton(R.string.widget_dialog_confirm, (dialog, which) -> confirmClickListener.onClick())
                .create();
    }

    public interface CancelClickListener {
        void onClick();
    }

    public interface ConfirmClickListener {
        void onClick();
    }
}
