/*
 * Shows a modal loading dialog with a spinning image and an optional tip line. onCreate builds the
 * view and starts a rotation that repeats without end. show restarts the rotation on later
 * displays, and detaching from the window caps it so that it stops. dismiss closes the dialog half
 * a second later, while dismissNow closes it at once.
 */
package app.loading;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrizo.cityplatform.R;

public class LoadingDialog extends Dialog {

    public ImageView spinner;

    public ObjectAnimator rotateAnimator;

    public String tipText;

    public LoadingDialog(Context context, String text) {
        // The tip is only stored here; it is applied in onCreate, which runs on the first show.
        super(context, R.style.loadingDialog);
        this.tipText = text;
    }

    public void dismissNow() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one.
        new Handler().postDelayed(this::dismissNow, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        spinner = findViewById(R.id.ivLoading);
        TextView tvTip = findViewById(R.id.tvTip);
        // Only a null tip hides the text line.
        if (tipText == null) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(tipText);
        }

        // A rotation from 0 to 360 degrees over 1000 ms, with a linear interpolator and RESTART,
        // gives a steady full turn per second.
        rotateAnimator = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setDuration(1000);
        rotateAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotateAnimator != null) {
            // Limits the spinner to one more repeat, so it stops instead of looping while
            // detached.
            rotateAnimator.setRepeatCount(1);
        }
    }

    @Override
    public void show() {
        super.show();
        // On the first call this is null until super.show() runs onCreate, which creates and
        // starts the animator. On later shows the repeat limit set on detach is lifted again.
        if (rotateAnimator != null) {
            rotateAnimator.setRepeatCount(Animation.INFINITE);
            rotateAnimator.start();
        }
    }
}
