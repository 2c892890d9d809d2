/*
 * Sets up the app's SDKs when the process starts and keeps a static list of open activities.
 * onCreate runs in a fixed order: IM SDK, log switch off, upgrade-check settings, the uni
 * mini-program SDK, Bugly, the Baidu map SDK, the WebView cache, a WebView data directory per
 * process, and last, push registration chosen by phone brand. Activities add and remove themselves
 * so finishAllActivity can close each one still listed.
 */
package com.garrizo.cityplatform;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import app.push.PushCallbackHandler;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;

import com.baidu.mapapi.SDKInitializer;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;
import com.garrizo.base.Constant;
import com.garrizo.cityplatform.main.MainActivity;
import com.garrizo.cityplatform.utils.BrandUtil;
import com.garrizo.cityplatform.utils.TUIUtils;
import com.garrizo.cityplatform.utils.UniUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;

import java.util.ArrayList;
import java.util.Iterator;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class CityPlatformApplication extends MultiDexApplication {
    public static String tag="CityPlatformApplication";
    public static CityPlatformApplication application;
    /**
     * Holds activities in the order they were added; entries leave only through removeActivity or
     * finishAllActivity.
     */
    public static ArrayList<Activity> activities=new ArrayList<>();

    public static String getTag() {
        return tag;
    }

    public static void addActivity(Activity activity){
        activities.add(activity);
    }

    public static void finishAllActivity(){
        Iterator<Activity> iterator=activities.iterator();
        while (iterator.hasNext()){
            Activity next=iterator.next();
            LogUtils.d(next.getLocalClassName());
            // Removing through the iterator keeps the loop free of
            // ConcurrentModificationException, and because the entry is already gone, a
            // removeActivity call from the activity's onDestroy afterwards finds nothing.
            iterator.remove();
            next.finish();
        }
    }

    public static void removeActivity(Activity activity){
        activities.remove(activity);
    }

    public final void initIM(){
        V2TIMSDKConfig v2TIMSDKConfig=new V2TIMSDKConfig();
        v2TIMSDKConfig.setLogLevel(3);
        // Passes no listener, so nothing here reacts to the connection; SplashActivity.initIM sets
        // the SDK up again with a listener when login reports 6013.
        TUIUtils.init(this,Constant.appId,v2TIMSDKConfig,null);
    }

    public final void initPush(){
        XGPushConfig.enableDebug(this.getApplicationContext(),false);
        XGPushConfig.enablePullUpOtherApp(this.getApplicationContext(),false);
        // 开启小米推送
        XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY");
        // 开启oppo推送
        XGPushConfig.setOppoPushAppId(getApplicationContext(), "YOUR_OPPO_PUSH_APP_ID");
        XGPushConfig.setOppoPushAppKey(getApplicationContext(), "YOUR_OPPO_PUSH_APP_KEY");
        // 开启其它推送
        XGPushConfig.enableOtherPush(getApplicationContext(),true);
        // The vendor settings above and this Heytap init run on every device; only the first
        // matching brand branch below registers directly, and a device matching none gets no
        // direct registration.
        HeytapPushManager.init(this, true);


        if (BrandUtil.isBrandXiaoMi()) { // 小米手机
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        } else if (BrandUtil.isBrandHuawei()) {// 华为手机
            HmsMessaging.getInstance(this).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        LogUtils.i("huawei turnOnPush Complete");
                    } else {
                        LogUtils.e("huawei turnOnPush failed: ret=" + task.getException().getMessage());
                    }
                }
            });
        } else if(BrandUtil.isBrandVivo()){ // vivo手机
            PushClient.getInstance(getApplicationContext()).initialize();
        }else if (BrandUtil.isBrandOppo()){ // oppo 手机
            if (HeytapPushManager.isSupportPush()) {
                PushCallbackHandler handler = new PushCallbackHandler();
                // The channel is created before register hands the same handler to the Heytap SDK.
                handler.createChannel(this);
                HeytapPushManager.register(this, "YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET", handler);
            }
        }
    }

    public final void initUniMP(){
        UniUtils.init(getApplicationContext(), new IDCUniMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean isSuccess) {
                // Logs the same line whether or not init succeeded; isSuccess is not read.
                Log.d(getTag(),"onInitFinished: UniAppSDK");
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application=this;
        initIM();
        // Runs after initIM, and HttpClient reads this switch on first use, so its logging is NONE
        // if that use comes after this line.
        LogUtils.getConfig().setLogSwitch(false);
        Beta.autoCheckAppUpgrade = true;  //设置自动检查更新
        // 1 * 60 * 1000 = 60000 ms, one check per minute; initDelay below waits 1000 ms after
        // start.
        Beta.upgradeCheckPeriod = 1*60*1000;  //设置检查周期
        Beta.initDelay = 1000;  //设置启动延时
        Beta.canShowUpgradeActs.add(MainActivity.class);
        initUniMP(); //uni初始化.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);//初始化bugly
        SDKInitializer.initialize(this);      //初始化百度地图api

        // WebView 缓存webView. 交互器
        WebViewCacheInterceptorInst.getInstance().init(
                new WebViewCacheInterceptor
                        .Builder(this));

        // WebView 多进程. web资源加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtils.getCurrentProcessName();
            // Only non-main processes get a suffix, since the main process name equals the package
            // name; from Android P, processes using WebView may not share one data directory, and
            // the suffix must be set before WebView is used in that process.
            if (!getApplicationContext().getPackageName().equals(processName)) {//判断不等于默认进程名称
                try {
                    // Any Throwable is dropped, leaving the default directory.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Throwable throwable) {
                }
            }
        }

        initPush();
    }
}
