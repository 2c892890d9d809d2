/*
 * Launch screen that reads the stored token status and routes to login or, through the IM SDK, to
 * the main screen. A token needing refresh calls the refresh API on the IO scheduler, handles the
 * result on the UI thread, and on success stores the user and logs into IM. IM login error 6013
 * re-runs SDK setup, whose connect callback retries the login; any other error, a missing profile
 * or a failed refresh opens login. Both exits, to login and to main, finish this activity.
 */
package com.garrizo.cityplatform;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;
import app.push.OfflineMessageParser;
import app.scheduler.DefaultSchedulerProvider;
import app.scheduler.SchedulerProvider;

import com.blankj.utilcode.util.LogUtils;

import com.garrizo.base.Constant;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;
import com.garrizo.cityplatform.login.LoginActivity;
import com.garrizo.cityplatform.main.MainActivity;
import com.garrizo.cityplatform.trtc.model.impl.base.OfflineMessageBean;
import com.garrizo.cityplatform.utils.TUIUtils;
import com.garrizo.cityplatform.utils.V2TIMSDKOverListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created in onCreate; onDestroy disposes it, which cancels a pending token refresh so its
     * handlers never run on a destroyed activity.
     */
    public CompositeDisposable disposables;
    public SchedulerProvider schedulerProvider;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the application's list so finishAllActivity can close it; onDestroy removes it
        // again.
        CityPlatformApplication.addActivity(this);
        disposables = new CompositeDisposable();
        schedulerProvider = DefaultSchedulerProvider.getInstance();
        fullScreen(this);
        checkTokenStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CityPlatformApplication.removeActivity(this);
        disposables.dispose();
        disposables = null;
        schedulerProvider = null;
    }

    //根据token信息，打开登录页面还是主页面
    public final void checkTokenStatus() {
        // Three outcomes: INVALID_TOKEN opens login, REFRESH_TOKEN refreshes first, and any other
        // status logs into IM with the stored user.
        final int status = ProfileManager.getInstance().getTokenStatus();
        if (status == ProfileManager.INVALID_TOKEN) {
            //token 过期,打开登录页面
            startLoginActivity();
        } else if (status == ProfileManager.REFRESH_TOKEN) {
            //token 需更新
            final Disposable profileSub = ApiClient.getInstance().getService().refreshToken()
                    .observeOn(schedulerProvider.ui())
                    .subscribeOn(schedulerProvider.io())
                    .subscribe(
                            response -> handleProfileResponse(response),
                            e -> handleProfileError(e)
                    );
            disposables.add(profileSub);
        } else {
            //token 存在. 再登录一次IM.
            loginIM();
        }
    }

    public final void startLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }
    public final void initIM(){
        V2TIMSDKConfig v2TIMSDKConfig=new V2TIMSDKConfig();
        v2TIMSDKConfig.setLogLevel(0);
        // This listener closes the retry loop: error 6013 from login leads here, and
        // onConnectSuccess calls loginIM again.
        TUIUtils.init(this, Constant.appId, v2TIMSDKConfig, new V2TIMSDKOverListener() {
            @Override
            public void onConnectSuccess() {
                LogUtils.d("im sdk init onConnectSuccess");
                onImConnected(SplashActivity.this);
            }
        });
    }
    /**
     * This and the other static helpers below only forward to the activity's instance method.
     */
    public static void onImConnected(SplashActivity activity){
        activity.loginIM();
    }

    public final void loginIM(){
        // Opens login instead when either value is null.
        if(ProfileManager.getInstance().getInfoApp()==null) { startLoginActivity(); return ; }
        if(ProfileManager.getInstance().getInfoApp().getUserInfo()==null) { startLoginActivity(); return; }
        // The IM user ID is the numeric ID as a string, for example 42 becomes "42", taken from
        // getInfoApp, while the signature comes from getUser.
        TUIUtils.login(Long.toString(ProfileManager.getInstance().getInfoApp().getUserInfo().getId()),ProfileManager.getInstance().getUser().getUserSig(),new V2TIMCallback(){
            @Override
            public void onError(int code, String desc) {
                LogUtils.e("code is "+code+", desc is "+desc);
                // Only 6013 triggers a retry. Every other error code opens login.
                if(code==6013){ // IM SDK 未初始化，重新初始化
                    retryInitIM(SplashActivity.this);
                }else{
                    startLoginActivity();
                }
            }
            @Override
            public void onSuccess() {
                LogUtils.d("im sdk login onSuccess");
                // Success here is the only path to MainActivity.
                onLoginSuccess(SplashActivity.this);
            }
        });
    }

    public static void retryInitIM(SplashActivity activity){
        activity.initIM();
    }

    public static void onLoginSuccess(SplashActivity activity){
        activity.startMainActivity();
    }


    public static void fullScreen(@NonNull AppCompatActivity activity) {
        // Below Jelly Bean only the window fullscreen flag is used; later versions set system UI
        // flags on the decor view instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 沉浸式全屏：隐藏状态栏与导航栏
            activity.getWindow().getDecorView().setSystemUiVisibility(5902);
        }
    }

    private void handleProfileResponse(BaseResponse response) throws Exception {
        // On success the response data is cast to User and stored before loginIM reads the
        // profile; a failed response opens login.
        if (response.isSuccess()) {
            //会话有效
            ProfileManager.getInstance().setUser((User) response.getData());
            loginIM();
        } else {
            //重新登录.
            startLoginActivity();
        }
    }

    /**
     * Any refresh error, network or otherwise, sends the user to login.
     */
    private void handleProfileError(Throwable e) throws Exception {
        // 尝试重新登录
        startLoginActivity();
    }

    public final void startMainActivity() {
        // Any offline push message carried by the launching intent is handed to MainActivity under
        // the extra "Bean".
        OfflineMessageBean messageBean=OfflineMessageParser.parseOfflineMessage(getIntent());
        final Intent intent=new Intent(this,MainActivity.class);
        intent.putExtra("Bean",messageBean);
        startActivity(intent);
        finish();
    }
}
