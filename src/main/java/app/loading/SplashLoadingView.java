/*
 * Supplies the splash view for the embedded app SDK. getSplashView inflates a layout and starts
 * its image rotating once per second. onCloseSplash stops the spinner and removes that same view
 * from the given parent. Both calls use the view and animator fields, so onCloseSplash relies on
 * getSplashView having run first.
 */
package app.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.garrizo.cityplatform.R;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class SplashLoadingView implements IDCUniMPAppSplashView {

    public View loadingView;

    public ObjectAnimator rotateAnimator;

    @Override
    public View getSplashView(Context context, String appid, String name, String icon) {
        loadingView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        ImageView spinner = loadingView.findViewById(R.id.ivLoading);
        rotateAnimator = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setDuration(1000);
        rotateAnimator.start();
        return loadingView;
    }

    @Override
    public void onCloseSplash(ViewGroup viewGroup) {
        // With a null parent nothing is removed and the spinner keeps rotating.
        if (viewGroup != null) {
            if (rotateAnimator != null) {
                rotateAnimator.setRepeatCount(1);
            }
            viewGroup.removeView(loadingView);
        }
    }
}
