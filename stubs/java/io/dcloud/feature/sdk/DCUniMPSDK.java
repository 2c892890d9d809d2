package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import org.json.JSONObject;

/**
 * Stand-in for the DCloud uni mini-program SDK (io.dcloud.feature.sdk.DCUniMPSDK), a host without the uni runtime:
 * an opened mini-program is a full-screen view over the opening activity's content that shows its app id and page.
 * The page side of the event channel is played through sendEventFromPage (a test or the host acts as the page);
 * back closes it.
 */
public class DCUniMPSDK {
    private static final String TAG = "DCUniMPSDK";
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private DCSDKInitConfig config;
    private IUniMPOnCloseCallBack closeCallBack;
    private IOnUniMPEventCallBack eventCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        this.config = config;
        callback.onInitFinished(true);
    }

    public boolean isInitialize() {
        return config != null;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    // Opens the mini-program on the page named by the "navigator" argument, behind the host's splash view.
    public IUniMP openUniMP(Context context, String appid, Class<? extends IDCUniMPAppSplashView> splashClass,
                            JSONObject arguments) throws Exception {
        Log.d(TAG, "open " + appid + " " + arguments);
        return new UniMP(context, appid, splashClass.getDeclaredConstructor().newInstance(),
                arguments.optString("navigator"));
    }

    // An event sent by a mini-program page: it reaches the registered IOnUniMPEventCallBack, whose answer goes
    // into the callback.
    public void sendEventFromPage(String appid, String event, Object data, DCUniMPJSCallback callback) {
        Log.d(TAG, appid + " page event " + event + ": " + data);
        eventCallBack.onUniMPEventReceive(appid, event, data, callback);
    }

    private class UniMP implements IUniMP {
        private final String appid;
        private final FrameLayout window;
        private final TextView pageView;
        // Back on the shown mini-program closes it, as on its first page.
        private final OnBackPressedCallback back = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeUniMP();
            }
        };
        private boolean running = true;

        UniMP(Context context, String appid, IDCUniMPAppSplashView splash, String page) {
            this.appid = appid;
            window = new FrameLayout(context);
            window.setBackgroundColor(Color.WHITE);
            // The mini-program takes the touches, not the host screen under it.
            window.setClickable(true);
            pageView = new TextView(context);
            pageView.setGravity(Gravity.CENTER);
            window.addView(pageView);
            showPage(page);
            window.addView(splash.getSplashView(context, appid, appid, ""));
            // Opened from a plain context, the view is only kept.
            if (context instanceof Activity) {
                ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(window);
            }
            if (context instanceof ComponentActivity) {
                ((ComponentActivity) context).getOnBackPressedDispatcher().addCallback(back);
            }
            // The first page is ready once the looper runs: the splash goes.
            new Handler(Looper.getMainLooper()).post(() -> splash.onCloseSplash(window));
        }

        private void showPage(String page) {
            pageView.setText("小程序 " + appid + "\n页面：" + page);
        }

        @Override
        public boolean isRuning() {
            return running;
        }

        @Override
        public void showUniMP() {
            window.setVisibility(View.VISIBLE);
            back.setEnabled(true);
        }

        @Override
        public void hideUniMP() {
            window.setVisibility(View.GONE);
            back.setEnabled(false);
        }

        @Override
        public void closeUniMP() {
            running = false;
            back.remove();
            ViewGroup parent = (ViewGroup) window.getParent();
            if (parent != null) {
                parent.removeView(window);
            }
            closeCallBack.onClose(appid);
        }

        // The page handles "navigator" (switch to the page given) and answers "navigatorOk" once switched;
        // other host events are only logged.
        @Override
        public void sendUniMPEvent(String event, Object data) {
            Log.d(TAG, appid + " host event " + event + ": " + data);
            if ("navigator".equals(event)) {
                showPage(String.valueOf(data));
                new Handler(Looper.getMainLooper()).post(
                        () -> sendEventFromPage(appid, "navigatorOk", data, new DCUniMPJSCallback()));
            }
        }
    }
}
