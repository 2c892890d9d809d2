package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the DCloud uni mini-program SDK: the host's splash shown while a mini-program opens.
 */
public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appid, String name, String icon);

    void onCloseSplash(ViewGroup rootView);
}
