/*
 * Lets the user set a new password by typing it twice. The OK button is enabled only while both
 * fields hold text, and it is re-checked on every edit and again in onResume. On tap, the trimmed
 * values must each be at least six characters and equal before the password is encoded and sent
 * with modifyPassword. The request runs on the io scheduler and delivers its result on the ui
 * scheduler. Success shows a toast and closes the screen, while a failed response or an error
 * shows a failure toast and keeps it open.
 */
package com.garrizo.cityplatform.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.NetworkUtils;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.user.PassWordInfo;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;

import io.reactivex.disposables.Disposable;

import app.api.ApiClient;

import java.nio.charset.StandardCharsets;

public class SettingPasswordActivity extends BaseActivity {

    public Toolbar toolbar;
    public EditText etPassword, etPasswordConfirm;
    public Button btnOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the button when the screen returns, because otherwise its enabled state
        // changes only through the text-change callbacks.
        updateOkButtonState();
    }

    /**
     * Must run after setContentView, since every view field stays null until findViewById reads
     * the inflated layout, and updateOkButtonState in onResume depends on them.
     */
    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        etPassword = findViewById(R.id.et_password);
        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        btnOk = findViewById(R.id.btn_ok);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so surrounding spaces do not count toward the minimum.
                // For example, "  abc  " becomes "abc", which has length 3 and is rejected.
                String password = etPassword.getText().toString().trim();
                String confirmPassword = etPasswordConfirm.getText().toString().trim();
                // Length is checked before equality, so two matching five-character entries get
                // the length tip rather than the mismatch tip.
                if (password.length() < 6 || confirmPassword.length() < 6) {
                    showToast(getString(R.string.login_tip_password));
                } else if (!password.equals(confirmPassword)) {
                    showToast(getString(R.string.text_password_tip));
                } else {
                    submitPassword();
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only onTextChanged does work; the before and after callbacks are left empty in
                // both watchers.
                updateOkButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateOkButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressLint("MissingPermission")
    public final void submitPassword() {
        // Stops before building the request when NetworkUtils.isConnected() is false.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.network_error_tip));
            return;
        }
        // Reads the field again and trims it the same way as the click check, so the value sent is
        // exactly the one that passed validation.
        String password = etPassword.getText().toString().trim();
        PassWordInfo params = new PassWordInfo();
        // Sent as URL-safe Base64 of the UTF-8 bytes, padded, on one line, e.g. "abc123" becomes "YWJjMTIz".
        params.setMm(Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
        // Subscribing on io keeps the network call off the main thread, and observing on ui lets
        // the result handlers show toasts and finish the activity.
        Disposable disposable = ApiClient.getInstance().getService().modifyPassword(params)
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe(r -> {
                    onSubmitResult(r);
                }, t -> {
                    onSubmitError(t);
                });
        // Held in compositeDisposable rather than dropped, so the subscription stays reachable for
        // disposal.
        compositeDisposable.add(disposable);
    }


    private void onSubmitResult(BaseResponse response) throws Exception {
        // A non-success response shows the failure toast and leaves the screen open for another
        // attempt.
        if (!response.isSuccess()) {
            showToast(getString(R.string.password_fail));
        } else {
            showToast(getString(R.string.password_success));
            finish();
        }
    }

    private void onSubmitError(Throwable error) throws Exception {
        showToast(getString(R.string.password_fail));
    }

    /**
     * Checks the raw length, not the trimmed length, so a field holding only spaces enables the
     * button. The click check then rejects it as too short.
     */
    public final void updateOkButtonState() {
        if (etPassword.length() == 0 || etPasswordConfirm.length() == 0) {
            btnOk.setEnabled(false);
        } else {
            btnOk.setEnabled(true);
        }
    }
}
