/*
 * Builds a one-button AlertDialog that shows tipText and calls the confirm listener when the
 * button is pressed. Both values must be set before the dialog is created.
 */
package com.garrizo.cityplatform.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.garrizo.cityplatform.R;

/**
 * 提示对话框：提示内容和一个确认按钮
 */
public class ShowTipDialogFragment extends DialogFragment {
    private String tipText;
    private OnConfirmListener onConfirmListener;

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After onConfirm runs, AlertDialog dismisses itself. Closing with back or an outside
        // touch skips the listener.
        return new AlertDialog.Builder(getActivity())
                .setMessage(tipText)
                .setPositiveButton(R.string.widget_dialog_confirm, (dialog, which) -> onConfirmListener.onConfirm())
                .create();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
