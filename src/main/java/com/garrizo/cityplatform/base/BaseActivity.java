/*
 * Base activity that ties each screen into app-wide lifecycle. On create it registers itself with
 * the application's activity list and the default EventBus, and on destroy it undoes both and
 * clears its helper fields. Each resume checks the Tencent IM login state, either logging back in
 * or replaying a stored incoming call. Logout and token-expiry events arrive on the main thread
 * and close the uni instance, log out and finish the activity, so every registered screen finishes
 * itself. Subclasses share a CompositeDisposable, a scheduler provider, toast helpers and one
 * reusable loading dialog.
 */
package com.garrizo.cityplatform.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.json.JsonConverter;
import app.loading.LoadingDialog;
import app.event.LogoutEvent;
import app.event.TokenExpiredEvent;
import app.scheduler.DefaultSchedulerProvider;
import app.scheduler.SchedulerProvider;
import app.util.AppContext;
import app.util.AppLog;

import com.blankj.utilcode.util.ToastUtils;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;
import com.garrizo.base.model.user.InfoApp;
import com.garrizo.cityplatform.CityPlatformApplication;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.trtc.model.impl.base.CallModel;
import com.garrizo.cityplatform.utils.TUIUtils;
import com.garrizo.cityplatform.utils.UniUtils;
import com.garrizo.cityplatform.widget.ShowTipDialogFragment;
import com.tencent.imsdk.v2.V2TIMManager;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    public Context context;
    public CompositeDisposable compositeDisposable;
    public SchedulerProvider schedulerProvider;
    public ShowTipDialogFragment tipDialogFragment;

    public LoadingDialog loadingDialog;

    private void finishOnClick(View view) {
        finish();
    }

    /**
     * Must run after setContentView with a layout that contains R.id.toolbar, or the lookup
     * returns null. A tap anywhere on the toolbar finishes the activity.
     */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnClickListener(this::finishOnClick);
    }

    /**
     * Any exception thrown while dismissing is printed and swallowed, so callers may invoke this
     * even when no dialog was ever created.
     */
    public void dismissLoading() {

        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {

                loadingDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on every resume. Status 3 triggers an IM re-login with the profile's numeric user id as
     * a string and the stored user signature. Any other status looks for a saved call model to
     * replay.
     */
    public final void handleBackgroundIm() {

        int status = V2TIMManager.getInstance().getLoginStatus();

        Log.d("handleBackgroudIM", "handleBackgroundIM: " + status);

        // 3: logged out
        if (status == 3) {

            User user = ProfileManager.getInstance().getUser();
            InfoApp infoApp = ProfileManager.getInstance().getInfoApp();
            // Login needs the user and the app info with its user info; if any is missing, nothing happens.
            if (user != null && infoApp != null && infoApp.getUserInfo() != null) {

                String imUserId = Long.toString(infoApp.getUserInfo().getId());
                //重新登录IM
                TUIUtils.login(imUserId, user.getUserSig(), null);
            }
        } else {

            String callStr = ProfileManager.getInstance().getCallModel();
            if (!TextUtils.isEmpty(callStr)) {

                CallModel callModel = new JsonConverter().fromJson(callStr, CallModel.class);
                if (callModel != null) {

                    // The timestamp is divided by 1000 to put it in server-time units. For
                    // example, server time 1000 and timestamp 970000 give a delta of 30: a timeout
                    // of 30 or less shows the timeout toast, and a larger one starts the call with
                    // the raw JSON.
                    long nowDelta = V2TIMManager.getInstance().getServerTime() - callModel.timestamp / 1000L;
                    if (nowDelta >= callModel.timeout) {

                        ToastUtils.showLong(AppContext.getContext().getString(R.string.call_timeout));
                    } else {

                        TUIUtils.startCall(callModel.sender, callStr);
                    }
                    // Cleared in both branches, so a stored call is acted on at most once.
                    ProfileManager.getInstance().setCallModel("");
                }
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registrations must stay paired with the removals in onDestroy. Subclasses that
        // override this must call super first, since the fields set below are read by their own
        // setup.
        CityPlatformApplication.addActivity(this);
        EventBus.getDefault().register(this);

        context = this;
        compositeDisposable = new CompositeDisposable();
        schedulerProvider = DefaultSchedulerProvider.getInstance();
        tipDialogFragment = new ShowTipDialogFragment();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CityPlatformApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);

        context = null;
        compositeDisposable = null;
        schedulerProvider = null;

        if (tipDialogFragment != null) {

            tipDialogFragment = null;
        }
        // Closes a loading dialog still showing now: its delayed dismiss would run after the activity's windows are gone.
        if (loadingDialog != null) {
            loadingDialog.dismissNow();
        }

    }

    /**
     * Ends the TUI/IM session and finishes only this activity, not the others in the application's
     * activity list.
     */
    public final void forceLogout() {

        TUIUtils.commonLogout();
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {

        AppLog.i("event is " + event.toString());
        // 强制下线
        logoutAndClose();
    }

    /**
     * Both the logout and token-expiry events route here, and the uni instance is closed before
     * the session is ended.
     */
    public final void logoutAndClose() {

        // 关闭uni实例
        UniUtils.closeUni();
        forceLogout();
    }

    /**
     * A token expiry is handled exactly like an explicit logout event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenExpiredEvent event) {

        AppLog.i("event is " + event.toString());
        event.getMessage();
        logoutAndClose();

    }

    @Override
    public void onResume() {
        super.onResume();
        handleBackgroundIm();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showCenterToast(String text) {

        ToastUtils toast = ToastUtils.make();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show(text);

    }

    public void showToast(String message) {

        ToastUtils.showShort(message);
    }

    /**
     * The dialog is built once with the first message and then reused, so a message passed on a
     * later call is not shown. Showing is skipped when the dialog is already visible.
     */
    public void showLoading(String message) {

        if (loadingDialog == null) {

            loadingDialog = new LoadingDialog(this, message);
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

}
