package com.webank.facelight.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.face.core.ui.dialog.TipDialog;
import app.face.util.log.Logger;

import com.webank.facelight.R;

/**
 * Stand-in for the Webank face-verification SDK's FaceVerifyFragment (com.webank.facelight.ui.fragment), without
 * camera or face detector: a verification run waits for the detector's result, which onVerifyFailed hands in (a
 * test or the host plays the detector). A failure shows the retry dialog (ShowRetryDialogTask); retry starts a new
 * run; quit ends the activity with the failure's code, tag, message and extra.
 */
public class FaceVerifyFragment extends FaceBaseFragment {
    private static final String TAG = "FaceVerifyFragment";
    public final StateController stateController = new StateController();
    public boolean retrying;
    // Verification runs started, the first one included.
    public int runs;
    public TextView tipView;
    private TipDialog retryDialog;
    private TipDialog previousDialog;

    // The run's state: 2 looking for the face, 3 failed, 4 ended; the tip line says it.
    public class StateController {
        public int state;

        public void changeState(int state) {
            this.state = state;
            int tip = state == 2 ? R.string.wbcf_tip_find_face
                    : state == 3 ? R.string.wbcf_verify_failed : R.string.wbcf_verify_ended;
            tipView.setText(getStringSafe(tip));
        }
    }

    @Override
    public void initViews() {
        addLayout(R.layout.wbcf_face_verify_layout);
        tipView = findView(R.id.wbcf_tip);
        startVerify();
    }

    private void startVerify() {
        runs++;
        Logger.info(TAG, "verification run " + runs);
        stateController.changeState(2);
    }

    // The detector's failure, reported on the main thread.
    public void onVerifyFailed(String code, String tag, String message, String extra) {
        Logger.warn(TAG, "verification failed: " + code + " " + message);
        stateController.changeState(3);
        getActivity().runOnUiThread(new ShowRetryDialogTask(this, getStringSafe(R.string.wbcf_verify_failed),
                message, code, tag, extra));
    }

    public static String getLogTag() {
        return TAG;
    }

    public static TipDialog getRetryDialog(FaceVerifyFragment fragment) {
        return fragment.retryDialog;
    }

    public static void setRetryDialog(FaceVerifyFragment fragment, TipDialog dialog) {
        fragment.retryDialog = dialog;
    }

    public static TipDialog getPreviousDialog(FaceVerifyFragment fragment) {
        return fragment.previousDialog;
    }

    public static void setPreviousDialog(FaceVerifyFragment fragment, TipDialog dialog) {
        fragment.previousDialog = dialog;
    }

    public static void setRetrying(FaceVerifyFragment fragment, boolean retrying) {
        fragment.retrying = retrying;
    }

    public static StateController getStateController(FaceVerifyFragment fragment) {
        return fragment.stateController;
    }

    // A new run; the dismissed retry dialog becomes the previous one, so the next failure builds a dialog with its
    // own message and dismisses that one.
    public static void retry(FaceVerifyFragment fragment) {
        fragment.previousDialog = fragment.retryDialog;
        fragment.retryDialog = null;
        fragment.startVerify();
    }

    // Ends the verification: the activity finishes with RESULT_CANCELED and the failure in its result extras.
    public static void quit(FaceVerifyFragment fragment, String code, String tag, String message, String extra) {
        Logger.info(TAG, "quit with code " + code);
        fragment.retryDialog.dismiss();
        fragment.stateController.changeState(4);
        Intent result = new Intent().putExtra("code", code).putExtra("tag", tag)
                .putExtra("message", message).putExtra("extra", extra);
        fragment.getActivity().setResult(Activity.RESULT_CANCELED, result);
        fragment.getActivity().finish();
    }
}
