/*
 * A Runnable that builds a two-button retry dialog from its stored title and message and then
 * shows it. The dialog is stored on the FaceVerifyFragment through static accessors, so later runs
 * reuse it instead of creating another. RetryDialogListener receives this task so that it can act
 * on the user's choice.
 */
package com.webank.facelight.ui.fragment;

import app.face.core.ui.dialog.TipDialog;

import com.webank.facelight.R;

public class ShowRetryDialogTask implements Runnable{

    public final FaceVerifyFragment fragment;
    public final String title;
    public final String message;
    public final String code;
    public final String tag;
    public final String extra;
    public ShowRetryDialogTask(FaceVerifyFragment fragment,String title,String message,String code,String tag,String extra){
        this.fragment = fragment;
        this.title = title;
        this.message = message;
        this.code = code;
        this.tag = tag;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Builds only when the fragment holds no retry dialog; an existing dialog keeps its old
        // texts even if this task carries new ones.
        if (FaceVerifyFragment.getRetryDialog(fragment) == null) {
            if (fragment.getActivity() == null) {
                // No dialog can be created without an activity.
                return;
            }
            // Any other dialog the fragment still holds is dismissed and cleared so the two do not
            // stack.
            if (FaceVerifyFragment.getPreviousDialog(fragment) != null) {
                FaceVerifyFragment.getPreviousDialog(fragment).dismiss();
                FaceVerifyFragment.setPreviousDialog(fragment, null);
            }
            FaceVerifyFragment.setRetryDialog(fragment, new TipDialog(fragment.getActivity()));

            FaceVerifyFragment.getRetryDialog(fragment).setTitleText(title);
            FaceVerifyFragment.getRetryDialog(fragment).setMessageText(message);
            FaceVerifyFragment.getRetryDialog(fragment).setPositiveText(fragment.getStringSafe(R.string.wbcf_try_again));
            FaceVerifyFragment.getRetryDialog(fragment).setNegativeText(fragment.getStringSafe(R.string.wbcf_no_try));

            FaceVerifyFragment.getRetryDialog(fragment).getWindow().setBackgroundDrawableResource(R.color.wbcf_translucent_background);
            FaceVerifyFragment.getRetryDialog(fragment).setOnButtonClickListener(new RetryDialogListener(this));
        }
        // Checked again because a reused dialog skips the block above; nothing is shown on a
        // finishing activity.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        FaceVerifyFragment.getRetryDialog(fragment).show();
    }


}
