/*
 * Shows the installed app version and opens the privacy policy or the user agreement in
 * WebActivity when their text views are tapped. Each link passes its URL constant from
 * UrlPathConstant together with a localized title string.
 */
package com.garrizo.cityplatform.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;

import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;
import com.garrizo.cityplatform.utils.UrlPathConstant;
import com.garrizo.cityplatform.web.WebActivity;

public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvVersion = findViewById(R.id.tv_app_version);
        // The value from AppUtils.getAppVersionName() is inserted into the app_smart_version format string.
        String versionName = AppUtils.getAppVersionName();
        tvVersion.setText(String.format(getString(R.string.app_smart_version), versionName));

        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> openPrivacyPolicy(v));

        findViewById(R.id.tv_user_agreement).setOnClickListener(v -> openUserAgreement(v));

        initToolbar();
    }

    /**
     * The clicked view is ignored. The two open handlers differ only in the URL constant and the
     * title resource they pass to WebActivity.jumpWeb.
     */
    private void openPrivacyPolicy(View view) {
        WebActivity.jumpWeb(context, UrlPathConstant.PRIVACY_POLICY, getString(R.string.privacy_policy));
    }

    private void openUserAgreement(View view) {
        WebActivity.jumpWeb(context, UrlPathConstant.USER_AGREEMENT, getString(R.string.user_agreement));
    }
}
