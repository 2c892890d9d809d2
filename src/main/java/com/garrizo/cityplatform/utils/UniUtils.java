/*
 * Hosts a single uni mini program on top of DCUniMPSDK and keeps its state in static fields: the
 * running handle uniMP, the last requested page nowPage, a visibility flag isShow and one refresh
 * callback. openUniApp initialises the SDK on demand. It then either starts the mini program at a
 * page or, if the program is already running, shows it or sends it a "navigator" event. After
 * initialisation, init registers a close callback that drops the handle. It also registers an
 * event callback through which the mini program asks for a token, hides or closes itself, confirms
 * navigation, requests list refreshes or forces logout.
 */
package com.garrizo.cityplatform.utils;

import android.content.Context;
import android.util.Log;

import app.event.LogoutEvent;
import app.scheduler.DefaultSchedulerProvider;
import app.scheduler.SchedulerProvider;
import app.api.ApiClient;
import app.loading.SplashLoadingView;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.cityplatform.R;

import org.greenrobot.eventbus.EventBus;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import org.json.JSONObject;

public class UniUtils {
    private static final String TAG = "UniUtils";
    /**
     * Null until openUniApp opens the mini program, and null again after the SDK's close callback;
     * the event handlers use it inside try blocks, so a null handle only produces a printed stack
     * trace.
     */
    private static IUniMP uniMP;
    /**
     * Set only by openUniAppRefresh and never cleared here, so it stays active across later
     * openUniApp calls.
     */
    private static RefreshFunction refreshFunction;
    private static boolean isShow;
    private static String nowPage;

    /**
     * callback must not be null; it is called before the close and event callbacks are registered,
     * and those callbacks are registered whatever isSuccess is.
     */
    public static void init(Context mContext, final IDCUniMPPreInitCallback callback) {
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                //胶囊按钮设置
                .setCapsule(false)
                //胶囊按钮的字体大小
                .setMenuDefFontSize("16px")
                //胶囊按钮默认字体颜色
                .setMenuDefFontColor("#ff00ff")
                //胶囊按钮字体的weight
                .setMenuDefFontWeight("normal")
                //Uni程序是否支持后台播放
                .setEnableBackground(true)
                //是否在最近使用中显示小程序
                .setUniMPFromRecents(false)
                .build();
        DCUniMPSDK.getInstance().initialize(mContext,
                config, new IDCUniMPPreInitCallback() {
                    @Override
                    public void onInitFinished(boolean isSuccess) {
                        callback.onInitFinished(isSuccess);
                        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new IUniMPOnCloseCallBack() {
                            @Override
                            public void onClose(String appid) {
                                uniMP = null;
                                Log.d(TAG, "onClose");
                            }
                        });
                        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new IOnUniMPEventCallBack() {
                            @Override
                            public void onUniMPEventReceive(String appid, String event, Object dataMap, DCUniMPJSCallback callback) {
                                switch (event) {
                                    // A null user leaves the request with no reply. Otherwise the
                                    // reply depends on the token status: INVALID_TOKEN posts a
                                    // logout and sends nothing, REFRESH_TOKEN first fetches a new
                                    // token, and any other status returns the stored token at
                                    // once.
                                    case "getToken":
                                        if (ProfileManager.getInstance().getUser() == null) {
                                            return;
                                        }
                                        String token = ProfileManager.getInstance().getUser().getToken();
                                        int tokenStatus = ProfileManager.getInstance().getTokenStatus();
                                        //token过期
                                        if (tokenStatus == ProfileManager.INVALID_TOKEN) {
                                            toLogin();
                                        } else if (tokenStatus == ProfileManager.REFRESH_TOKEN) {
                                            //token即将过期,获取新的token
                                            final io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();
                                            final SchedulerProvider schedulerProvider = DefaultSchedulerProvider.getInstance();
                                            // Runs on the io scheduler and delivers on the ui
                                            // scheduler; the reply is read back from
                                            // ProfileManager after setUser stores the response,
                                            // and both a failed response and an error end in
                                            // toLogin without a reply.
                                            disposable.add(ApiClient.getInstance().getService().refreshToken().observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
                                                    .subscribe(response -> {
                                                                if (response.isSuccess()) {
                                                                    //用户登录后延期token
                                                                    ProfileManager.getInstance().setUser(response.getData());
                                                                    callback.invoke(ProfileManager.getInstance().getUser().getToken());
                                                                } else {
                                                                    toLogin();
                                                                }
                                                            },
                                                            e1 -> {
                                                                toLogin();
                                                            }));

                                        } else {
                                            //token未到期，直接返回
                                            callback.invoke(token);
                                        }
                                        break;
                                    case "uniLog":
                                        try {
                                            // toString throws on a null dataMap; the catch turns
                                            // that into a stack trace.
                                            System.out.println("**************************dataMap:" + dataMap.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // Hides rather than closes the running program and clears
                                    // nowPage, so a later openUniApp(ctx, "a") compares "a" with
                                    // "" and sends a navigator event instead of just showing the
                                    // program.
                                    case "close":
                                        try {
                                            isShow = false;
                                            uniMP.hideUniMP();
                                            nowPage = "";
                                            if (refreshFunction != null) {
                                                refreshFunction.refreshListView();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // Unlike close, keeps nowPage, so reopening the same page only
                                    // calls showUniMP.
                                    case "hide":
                                        try {
                                            isShow = false;
                                            uniMP.hideUniMP();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // openUniApp's navigate branch leaves isShow and visibility
                                    // alone; they change here once this event arrives.
                                    case "navigatorOk":
                                        try {
                                            isShow = true;
                                            uniMP.showUniMP();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // This and rubbishAlready only refresh the list, and only when
                                    // a refreshFunction was given.
                                    case "messageAlready":
                                        try {
                                            if (refreshFunction != null) {
                                                refreshFunction.refreshListView();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "rubbishAlready":
                                        try {
                                            if (refreshFunction != null) {
                                                refreshFunction.refreshListView();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "kickLogin":
                                        toLogin();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 登录过期
     */
    public static void toLogin() {
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * 打开uniapp指定页面
     * @param mContext 上下文
     * @param page uni页面类型
     */
    public static void openUniApp(final Context mContext, String page) {
        // When the SDK is not ready, init runs and its callback calls openUniApp again, which
        // checks isInitialize afresh; isSuccess is not consulted.
        if (DCUniMPSDK.getInstance().isInitialize()) {
            try {
                // With nowPage "a", openUniApp(ctx, "a") shows the program and sets isShow, while
                // openUniApp(ctx, "b") stores "b" and sends navigator "b". A null page throws in
                // equals, and the catch below absorbs it.
                if (uniMP != null && uniMP.isRuning()) {
                    // 切换uni页面
                    if (page.equals(nowPage)) {
                        isShow = true;
                        uniMP.showUniMP();
                    } else {
                        nowPage = page;
                        uniMP.sendUniMPEvent("navigator", nowPage);
                    }
                } else {
                    nowPage = page;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("navigator", page);
                    isShow = true;
                    // The start page travels in the open arguments under the key "navigator", and
                    // the app id comes from the main_uni_version string resource.
                    uniMP = DCUniMPSDK.getInstance().openUniMP(mContext, mContext.getString(R.string.main_uni_version),SplashLoadingView.class,jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            init(mContext, isSuccess -> openUniApp(mContext, page));
        }
    }

    /**
     * 打开
     * @param mContext 上下文
     * @param page uni页面类型
     */
    public static void openUniAppRefresh(Context mContext, String page, RefreshFunction refreshFunction) {
        // Stored before opening, so it is already in place for the close, messageAlready and
        // rubbishAlready events.
        UniUtils.refreshFunction = refreshFunction;
        openUniApp(mContext, page);
    }

    /**
     * 是否显示
     *
     * @return 是否显示
     */
    public static boolean isIsShow() {
        return isShow;
    }

    /**
     * Only asks the handle to close; uniMP becomes null through the onClose callback, while isShow
     * and nowPage keep their values.
     */
    public static void closeUni(){
        if(null != uniMP){
            uniMP.closeUniMP();
        }
    }

    public static void showUniapp(){
        if(uniMP != null && uniMP.isRuning()){
            uniMP.showUniMP();
        }
    }

    public static String getNowPage() {
        return nowPage;
    }
}
