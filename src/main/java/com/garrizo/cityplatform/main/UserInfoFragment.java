/*
 * Builds the account screen: it shows the cached user's avatar and name and the app version, and
 * wires each menu row to its activity, the upgrade check or the logout flow. refreshUserInfo runs
 * when the view is created and again in every onResume, so profile edits made in other screens
 * show when the user returns. Logout runs in order: showLogoutDialog, then confirm, then
 * requestLogout. requestLogout checks the network, calls the logout API and passes the reply to
 * onLogoutResponse. The logout dialog is the one piece of state these methods share, and it is
 * created in onCreateView.
 */
package com.garrizo.cityplatform.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.ApiClient;
import app.glide.GlideLoader;

import com.blankj.utilcode.util.AppUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.user.UserInfo;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseFragment;
import com.garrizo.cityplatform.carmera.FaceEntryActivity;
import com.garrizo.cityplatform.user.AboutActivity;
import com.garrizo.cityplatform.user.SettingPasswordActivity;
import com.garrizo.cityplatform.user.UserInfoActivity;
import com.garrizo.cityplatform.utils.TUIUtils;
import com.garrizo.cityplatform.utils.UniUtils;
import com.garrizo.cityplatform.widget.ConfirmDialogFragment;
import com.tencent.bugly.beta.Beta;

import io.reactivex.disposables.Disposable;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; refreshUserInfo writes to these views, so it must not run before
     * they are found.
     */
    public CircleImageView avatarView;
    public TextView showNameView;
    public TextView versionView;

    /**
     * A single instance is reused for every logout prompt; its message and listeners are set again
     * each time it is shown.
     */
    public ConfirmDialogFragment logoutDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_info, container, false);

        // Created before any click listener is attached, so showLogoutDialog never finds this
        // field null once the view exists.
        logoutDialog = new ConfirmDialogFragment();

        // 头像
        avatarView = v.findViewById(R.id.iv_avatar);
        // 用户名
        showNameView = v.findViewById(R.id.tv_show_name);
        // 版本号
        versionView = v.findViewById(R.id.tv_version_name);

        // 显示用户信息
        refreshUserInfo();

        // 显示版本号
        String version = AppUtils.getAppVersionName();
        // The version name is filled into the app_smart_version format string, and the result is
        // shown as the version row's text.
        String versionTip = String.format(getString(R.string.app_smart_version), version);
        versionView.setText(versionTip);

        // 用户资料
        v.findViewById(R.id.tv_user_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
            }
        });

        // 修改密码
        v.findViewById(R.id.tv_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingPasswordActivity.class);
                startActivity(intent);
            }
        });

        // 人脸上传
        v.findViewById(R.id.tv_face_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FaceEntryActivity.class);
                startActivity(intent);
            }
        });

        // 版本更新
        v.findViewById(R.id.version_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the Bugly upgrade module to check for a newer version now, instead of
                // waiting for its automatic check.
                Beta.checkAppUpgrade();
            }
        });

        // 关于我们
        v.findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });

        // 退出登录
        v.findViewById(R.id.login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs again on each return to this screen, so a name or avatar changed in
        // UserInfoActivity appears without rebuilding the view.
        refreshUserInfo();
    }

    /**
     * Reads the profile already cached by ProfileManager; nothing is fetched. When there is no app
     * info or no user, the views keep whatever they showed before, because nothing is cleared. The
     * avatar URL is passed to GlideLoader with ic_head as the placeholder.
     */
    public final void refreshUserInfo() {
        UserInfo userInfo = null;
        if (ProfileManager.getInstance().getInfoApp() != null) {
            userInfo = ProfileManager.getInstance().getInfoApp().getUserInfo();
        }
        if (userInfo != null) {
            String userName = userInfo.getUserName();
            String headUrl = userInfo.getHeadImg();
            GlideLoader.loadImageWithPlaceholder(context, avatarView, headUrl, R.drawable.ic_head);
            showNameView.setText(userName);
        }
    }

    public final void showLogoutDialog() {
        // A DialogFragment that is already added cannot be shown again, so a copy that is still
        // attached is dismissed before show is called below.
        if (logoutDialog.isAdded()) {
            logoutDialog.dismiss();
        }
        // 显示注销确认框
        logoutDialog.setMessage(context.getString(R.string.app_dialog_log_out));
        // 取消逻辑
        logoutDialog.setCancelClickListener(new ConfirmDialogFragment.CancelClickListener() {
            @Override
            public void onClick() {
                logoutDialog.dismiss();
            }
        });
        // 确认退出
        logoutDialog.setConfirmClickListener(new ConfirmDialogFragment.ConfirmClickListener() {
            @Override
            public void onClick() {
                // The dialog closes first; the logout request then runs in the background, and its
                // result decides whether the screen closes.
                logoutDialog.dismiss();

                requestLogout();
            }
        });
        // getActivity() is dereferenced here, so this must run while the fragment is attached to
        // an activity.
        logoutDialog.show(getActivity().getFragmentManager(), "quit_fragment");
    }

    @SuppressLint("MissingPermission")
    public final void requestLogout() {
        // When offline, no request is sent: the user only sees the network tip and stays signed
        // in.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.network_error_tip));
            return;
        }

        // The request runs on the io scheduler and the reply is delivered on the ui scheduler,
        // because onLogoutResponse finishes the activity. The subscription goes into the base
        // class's compositeDisposable.
        Disposable disposable = ApiClient.getInstance().getService().logout()
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe(response -> {
                    onLogoutResponse(response);
                }, error -> {
                    // Every request error shows the same network tip, whatever its cause.
                    showToast(getString(R.string.network_error_tip));
                });
        compositeDisposable.add(disposable);
    }

    /**
     * The local session is torn down only when the server reports success. On a failed response or
     * a request error (which shows the network tip) the user stays signed in and the screen stays
     * open. On success, IM logout and closing the uni app both run before the hosting activity
     * finishes.
     */
    private void onLogoutResponse(BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            TUIUtils.commonHostLogout();
            UniUtils.closeUni();
            getActivity().finish();
        }
    }

}
