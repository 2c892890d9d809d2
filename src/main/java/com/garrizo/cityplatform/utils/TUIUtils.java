/*
 * Wraps the TUILogin and TUICore components in static helpers for instant-messaging setup, login,
 * calls, page routing and logout. init installs a listener that passes each SDK connection event
 * on to an optional caller listener. When the session is kicked offline or its user signature
 * expires, that listener also posts a LogoutEvent on the default EventBus. The two logout helpers
 * chain logout, unInit and startLoginActivity. startLoginActivity clears the stored profile,
 * starts LoginActivity and then calls CityPlatformApplication.finishAllActivity. The class keeps
 * no state of its own.
 */
package com.garrizo.cityplatform.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.LogUtils;
import app.event.LogoutEvent;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.cityplatform.CityPlatformApplication;
import com.garrizo.cityplatform.login.LoginActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;

import org.greenrobot.eventbus.EventBus;

/**
 * 腾讯云 TUI 工具类
 */
public class TUIUtils {

    public static final String TAG = "TUIUtils";

    /**
     * 初始化方法，内部调用了 TUILogin 的 sdk 初始化方法
     *
     * @param context     {@link Context}
     * @param sdkAppId    腾讯云 im 的 sdkAppId
     * @param config      请参考 {@link V2TIMSDKConfig}
     * @param initListener 请参考 {@link V2TIMSDKListener}
     */
    public static void init(Context context, int sdkAppId, @Nullable V2TIMSDKConfig config, @Nullable V2TIMSDKListener initListener) {
        // 初始化 TUILogin 组件
        TUILogin.init(context, sdkAppId, config, new V2TIMSDKListener() {
            // Each override checks initListener for null first because the parameter is optional;
            // with a null listener, only the EventBus posts in the kick and signature handlers
            // still happen.
            @Override
            public void onConnectFailed(int code, String error) {
                if (null != initListener) {
                    initListener.onConnectFailed(code, error);
                }
            }

            @Override
            public void onConnectSuccess() {
                if (null != initListener) {
                    initListener.onConnectSuccess();
                }
            }

            @Override
            public void onConnecting() {
                if (null != initListener) {
                    initListener.onConnecting();
                }
            }

            @Override
            public void onKickedOffline() {
                LogUtils.d( "onKickedOffline");
                if (null != initListener) {
                    initListener.onKickedOffline();
                }
                // The caller's listener is called before the event is posted; the
                // expired-signature handler below uses the same order.
                EventBus.getDefault().post(new LogoutEvent());
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                if (null != initListener) {
                    initListener.onSelfInfoUpdated(info);
                }
            }

            @Override
            public void onUserSigExpired() {
                LogUtils.d("onUserSigExpired");
                if (null != initListener) {
                    initListener.onUserSigExpired();
                }
                EventBus.getDefault().post(new LogoutEvent());
            }
        });
    }

    /**
     * 登录方法
     *
     * @param userId   用户 ID
     * @param userSig  用户签名
     * @param callback 请参考 {@link V2TIMCallback}
     */
    public static void login(String userId, String userSig, V2TIMCallback callback) {
        // The wrapper only adds a null check, so callback may be null here, unlike in logout,
        // which hands its callback to TUILogin unchanged.
        TUILogin.login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (null != callback) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /**
     * 退出登录
     *
     * @param callback 请参考 {@link V2TIMCallback}
     */
    public static void logout(V2TIMCallback callback) {
        TUILogin.logout(callback);
    }

    /**
     * 反初始化 TUILogin
     */
    public static void unInit() {
        TUILogin.unInit();
    }

    /**
     * 获得application的上下文
     *
     * @return {@link Context}
     */
    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }

    /**
     * 启动语音 / 视频通话
     *
     * @param sender        发起通话的用户
     * @param callModelData 通话数据
     */
    public static void startCall(String sender, String callModelData) {
        Bundle bundle = new Bundle();
        bundle.putString("sender", sender);
        bundle.putString("call_model_data", callModelData);
        // TUICore picks the target by the service name and method string, and the two bundle keys
        // are the only data this call carries.
        TUICore.callService("TUICallingService", "startCall", bundle);
    }

    /**
     * 启动 Activity
     *
     * @param uri    route uri
     * @param bundle extra
     */
    public static void startActivity(String uri, Bundle bundle) {
        TUICore.startActivity(uri, bundle);
    }


    /**
     * Both branches do the same work, so the local session is torn down and the login screen shown
     * even when the server-side logout fails; commonHostLogout below is identical except that it
     * passes false.
     */
    public static void commonLogout() {
        logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                unInit();
                startLoginActivity(true);
            }

            @Override
            public void onError(int code, String desc) {
                unInit();
                startLoginActivity(true);
            }
        });
    }

    public static void commonHostLogout() {
        logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                unInit();
                startLoginActivity(false);
            }

            @Override
            public void onError(int code, String desc) {
                unInit();
                startLoginActivity(false);
            }
        });
    }

    /**
     * Clears the cached profile before the new screen starts. FLAG_ACTIVITY_NEW_TASK is needed
     * because the intent is started from the application context rather than from an activity.
     * exitFlag is always true, and only kickFlag varies between callers.
     */
    public static void startLoginActivity(boolean kickFlag) {
        ProfileManager.getInstance().clean();
        Intent intent = new Intent(Utils.getApp(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("kickFlag", kickFlag);
        intent.putExtra("exitFlag", true);
        Utils.getApp().startActivity(intent);
        CityPlatformApplication.finishAllActivity();
    }

}
