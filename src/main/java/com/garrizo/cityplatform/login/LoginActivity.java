/*
 * Drives a login screen where a phone number is combined with either an SMS code or a password,
 * after a privacy checkbox is ticked. A login tap validates the input, checks the network,
 * registers for push to get a device token, and only then sends the credentials. A successful
 * reply stores the User, fetches InfoApp, and signs in to the IM SDK before opening MainActivity;
 * when exitFlag is set, the SDK is initialised first. The SMS link starts a one-second countdown
 * driven by CountdownHandler while the code is requested. The smsLogin flag is shared state:
 * refreshLoginMode shows the matching inputs, and validateInput and doLogin read it to choose the
 * check and the request.
 */
package com.garrizo.cityplatform.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.garrizo.base.Constant;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;
import com.garrizo.base.model.user.InfoApp;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;
import com.garrizo.cityplatform.main.MainActivity;
import com.garrizo.cityplatform.utils.ContinuousUtil;
import com.garrizo.cityplatform.utils.TUIUtils;
import com.garrizo.cityplatform.utils.V2TIMSDKOverListener;
import com.garrizo.cityplatform.web.WebActivity;
import com.garrizo.cityplatform.widget.ShowTipDialogFragment;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

  /**
   * Enters its loading state when push registration starts; showLoginError, a failed InfoApp
   * request and the IM login callbacks (except error 6013) reset it.
   */
  public LoadingButton loginButton;
  public EditText phoneEdit;
  public TextView privacyText;
  public EditText smsCodeEdit;
  public CheckBox privacyCheckBox;
  public TextView switchLoginText;
  public EditText passwordEdit;
  /**
   * True selects SMS-code login and false selects password login; switchLoginText toggles it, and
   * the click handlers, refreshLoginMode and doLogin read it.
   */
  public boolean smsLogin = false;
  /**
   * Seconds left before another SMS code may be requested; it is shown in smsCodeText, lowered by
   * one per tick and restored to 60 by resetSmsCountdown.
   */
  public int smsCountdown = 60;
  public TextView smsCodeText;
  /**
   * Delivers the what=1 countdown messages; onDestroy sets it to null, and scheduleCountdownTick
   * checks for null so no tick is scheduled after destruction.
   */
  public Handler handler;
  /**
   * Read from the launching Intent; when true, the IM SDK is initialised before the IM login
   * instead of logging in directly.
   */
  public boolean exitFlag = false;
  public Toolbar toolbar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    exitFlag = getIntent().getBooleanExtra("exitFlag", false);
    // A kickFlag extra shows a tip dialog with the token_expired message, whose confirm button
    // only dismisses it.
    if (getIntent().getBooleanExtra("kickFlag", false)) {
      ShowTipDialogFragment dialogFragment = new ShowTipDialogFragment();
      if (dialogFragment.isAdded()) {
        dialogFragment.dismiss();
      }
      dialogFragment.setTipText(context.getString(R.string.token_expired));
      dialogFragment.setOnConfirmListener(dialogFragment::dismiss);
      dialogFragment.show(getFragmentManager(), "login_fragment");
    }
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle("");
    }
    // Created here on the main thread, so the countdown messages run on the UI thread's Looper and
    // can update smsCodeText.
    handler = new CountdownHandler();
    initViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      // Drops any pending countdown tick so none fires into a destroyed activity.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The fields are refreshed on every resume so that the visible inputs match the smsLogin
    // flag.
    refreshLoginMode();
  }

  public final void initViews() {
    toolbar = findViewById(R.id.toolbar);
    switchLoginText = findViewById(R.id.tv_switch);
    switchLoginText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Flips between SMS and password login, clears any loading state on the button, and
            // swaps the visible inputs.
            setSmsLogin(LoginActivity.this, !getSmsLogin(LoginActivity.this));
            getLoginButton(LoginActivity.this).reset();
            invokeRefreshLoginMode(LoginActivity.this);
          }
        });
    privacyText = findViewById(R.id.tv_privacy);
    // Turns the http and https links in the privacy text into spans that open inside the app.
    makeLinksClickable(privacyText);
    privacyCheckBox = findViewById(R.id.cb_privacy);
    smsCodeText = findViewById(R.id.tv_sms_code);
    smsCodeText.setOnClickListener(
        new View.OnClickListener() {
          @SuppressLint({"StringFormatMatches", "MissingPermission"})
          @Override
          public void onClick(View view) {
            // Type 1 checks only the privacy box and the phone number, because no code or password
            // is needed to request an SMS.
            if (!invokeValidateInput(LoginActivity.this, 1)){
              return;
            }

            if (!NetworkUtils.isConnected()) {
              invokeSmsNetworkErrorToast(LoginActivity.this, getString(R.string.network_error_tip));
              return;
            }

            // Shows the current count, 60 on a fresh start, before the first tick one second later
            // lowers it to 59.
            getSmsCodeText(LoginActivity.this).setText(String.format(getString(R.string.login_sms_timer), getSmsCountdown(LoginActivity.this)));
            // Disabled until the countdown ends or is reset, so a second tap requests nothing.
            getSmsCodeText(LoginActivity.this).setEnabled(false);
            invokeScheduleCountdownTick(LoginActivity.this);
            // The countdown starts before the reply arrives; a failed request or an error calls
            // resetSmsCountdown to stop it and re-enable the link.
            invokeRequestSmsCode(LoginActivity.this);
          }
        });
    initEditTexts();
    initLoginButton();
  }

  public final void initEditTexts() {
    phoneEdit = findViewById(R.id.et_phone);
    phoneEdit.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        });
    phoneEdit.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean b) {
            // When focus is gained or lost, the cursor moves to the length of the trimmed text,
            // which is the end when the number has no surrounding spaces.
            String temp = getPhoneEdit(LoginActivity.this).getText().toString().trim();
            getPhoneEdit(LoginActivity.this).setSelection(temp.length());
          }
        });
    smsCodeEdit = findViewById(R.id.et_sms_code);
    smsCodeEdit.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        });
    passwordEdit = findViewById(R.id.et_password);
    passwordEdit.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        });
  }

  public final void initLoginButton() {
    loginButton = findViewById(R.id.tv_login);
    loginButton.setEnabled(true);
    loginButton.setOnClickListener(
        new View.OnClickListener() {
          @SuppressLint("MissingPermission")
          @Override
          public void onClick(View view) {
            // When smsLogin is true, type 2 is checked (an SMS code of exactly 6 characters).
            // Otherwise type 3 is checked (a password of at least 6 characters).
            if (!invokeValidateInput(LoginActivity.this, getSmsLogin(LoginActivity.this) ? 2 : 3)) {
              return;
            }

            if (!NetworkUtils.isConnected()) {
              KeyboardUtils.hideSoftInput(LoginActivity.this);
              invokeNetworkErrorToast(LoginActivity.this, getString(R.string.network_error_tip));
              return;
            }

            // A true result from ContinuousUtil.isFastClick lets the login go ahead; otherwise the
            // login_no_continuous tip is shown and nothing is sent.
            if (ContinuousUtil.isFastClick()) {
              // Loading starts before push registration because the token callback, not this
              // click, sends the login request.
              getLoginButton(LoginActivity.this).startLoading();
              invokeRegisterPush(LoginActivity.this);
            } else {
              invokeShowNoContinuousTip(LoginActivity.this, getString(R.string.login_no_continuous));
            }
          }
        });
  }

  /**
   * 将文本中的网页链接替换为在应用内打开的链接
   */
  public final void makeLinksClickable(TextView textView) {
    // Set before the early returns so that links already in the text stay tappable even when
    // nothing is replaced.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    CharSequence text = textView.getText();
    if (!(text instanceof Spannable)) {
      return;
    }
    int length = text.length();
    Spannable spannable = (Spannable) textView.getText();
    URLSpan[] urlSpans = spannable.getSpans(0, length, URLSpan.class);
    if (urlSpans.length == 0) {
      return;
    }
    // The builder copies the text together with its spans, so the start and end offsets read from
    // the original spannable point at the same characters in the copy.
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    for (URLSpan urlSpan : urlSpans) {
      String url = urlSpan.getURL();
      if (url.indexOf("https://") == 0 || url.indexOf("http://") == 0) {
        builder.setSpan(new WebLinkSpan(context, url), spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Removing the URLSpan leaves only the WebLinkSpan on that range.
        builder.removeSpan(urlSpan);
      }
    }
    textView.setText(builder);
  }

  /**
   * The checks run in a fixed order, and the first failure hides the keyboard, shows its tip and
   * returns false: first the privacy box, then an exact mobile number, then the field for the
   * given type. Type 2 needs a trimmed SMS code of exactly 6 characters, and type 3 needs a
   * trimmed password of at least 6. Any other type stops after the phone check. For example, the
   * password "  abc12 " trims to 5 characters and fails.
   */
  public final boolean validateInput(int inputType) {
    if (!privacyCheckBox.isChecked()) {
      KeyboardUtils.hideSoftInput(this);
      invokeShowNoContinuousTip(this, getString(R.string.privacy_tip));
      return false;
    }
    if (!RegexUtils.isMobileExact(phoneEdit.getText().toString().trim())) {
      KeyboardUtils.hideSoftInput(this);
      invokeShowNoContinuousTip(this, getString(R.string.login_tip_phone));
      return false;
    }

    if (inputType == 2) {
      // 短信登录
      String smsCode = smsCodeEdit.getText().toString().trim();
      if (TextUtils.isEmpty(smsCode) || smsCode.length() != 6) {
        KeyboardUtils.hideSoftInput(this);
        invokeShowNoContinuousTip(this, getString(R.string.login_tip_sms));
        return false;
      }
    } else if (inputType == 3) {
      // 密码登录
      String password = passwordEdit.getText().toString().trim();
      if (TextUtils.isEmpty(password) || password.length() < 6) {
        KeyboardUtils.hideSoftInput(this);
        invokeShowNoContinuousTip(this, getString(R.string.login_tip_password));
        return false;
      }
    }
    return true;
  }

  /**
   * Called from the push callback with the device token, which may be empty, so smsLogin and the
   * inputs are read at that moment and not at the time of the click. Each request runs on the io
   * scheduler, its reply is observed on the UI, and its Disposable is added to
   * compositeDisposable.
   */
  public final void doLogin(String deviceToken) {
    String phone = phoneEdit.getText().toString().trim();
    if (smsLogin) {
      // 短信登录
      String smsCode = smsCodeEdit.getText().toString().trim();
      Disposable disposable = ApiClient.getInstance()
          .getService()
          .loginBySms(phone, smsCode, deviceToken)
          .observeOn(schedulerProvider.ui())
          .subscribeOn(schedulerProvider.io())
          .subscribe(response -> handleSmsLoginResponse(response), error -> handleSmsLoginError(error));
      compositeDisposable.add(disposable);
    } else {
      // 密码登录
      String password = passwordEdit.getText().toString().trim();
      // The trimmed password is sent as URL-safe Base64 of its UTF-8 bytes, with padding and no
      // line break. For example, "abc123" becomes "YWJjMTIz".
      String passwordEncode = Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
      Disposable disposable = ApiClient.getInstance()
          .getService()
          .loginByPassword(phone, passwordEncode, deviceToken)
          .observeOn(schedulerProvider.ui())
          .subscribeOn(schedulerProvider.io())
          .subscribe(response -> handlePasswordLoginResponse(response), error -> handlePasswordLoginError(error));
      compositeDisposable.add(disposable);
    }
  }

  /**
   * Sends the trimmed phone number that the click handler has already validated; handleSmsResponse
   * or handleSmsError handles the reply on the UI scheduler.
   */
  public final void requestSmsCode() {
    String phone = phoneEdit.getText().toString().trim();
    Disposable disposable = ApiClient.getInstance()
        .getService()
        .sendSmsCode(phone)
        .observeOn(schedulerProvider.ui())
        .subscribeOn(schedulerProvider.io())
        .subscribe((response) -> handleSmsResponse(response), throwable -> handleSmsError(throwable));
    compositeDisposable.add(disposable);
  }

  /**
   * An unsuccessful reply shows the failure toast and resets the countdown so the user can retry
   * at once; a success only confirms that the code was sent.
   */
  private void handleSmsResponse(BaseResponse baseResponse) throws Exception {
    if (!baseResponse.isSuccess()) {
      showCenterToast(getString(R.string.login_get_sms_fail));
      resetSmsCountdown();
    } else {
      showCenterToast(getString(R.string.login_tips_sent_sms));
    }
  }

  private void handleSmsError(Throwable error) throws Exception {
    showCenterToast(getString(R.string.login_get_sms_fail));
    resetSmsCountdown();
  }

  /**
   * A successful reply stores the returned User, whose user signature later feeds the IM login,
   * then continues with fetchInfoApp. Known codes pick their own message: -1001 gives
   * login_status_user_fail, -1002 gives login_status_code_fail and -1027 gives
   * login_status_user_locker. Any other failure gets login_status_login_fail.
   */
  private void handleSmsLoginResponse(BaseResponse baseResponse) throws Exception {
    if (baseResponse.isSuccess()) {
      User user = (User) baseResponse.getData();
      ProfileManager.getInstance().setUser(user);
      fetchInfoApp();
    } else if (baseResponse.getCode() == -1001) {
      showLoginError(getString(R.string.login_status_user_fail));
    } else if (baseResponse.getCode() == -1002) {
      showLoginError(getString(R.string.login_status_code_fail));
    } else if (baseResponse.getCode() == -1027) {
      showLoginError(getString(R.string.login_status_user_locker));
    }  else {
      showLoginError(getString(R.string.login_status_login_fail));
    }
  }

  private void handleSmsLoginError(Throwable error) throws Exception {
    showLoginError(getString(R.string.login_status_login_fail));
  }

  /**
   * Here the three known codes are tested before isSuccess, so a reply that carries -1001, -1026
   * or -1027 shows its message; only a success that reaches the last branch stores the User and
   * fetches InfoApp.
   */
  private void handlePasswordLoginResponse(BaseResponse baseResponse) throws Exception {
    if (baseResponse.getCode() == -1001) {
      showLoginError(getString(R.string.login_status_user_fail));
    }else if (baseResponse.getCode() == -1026) {
      showLoginError(getString(R.string.login_status_password_fail));
    } else if (baseResponse.getCode() == -1027) {
      showLoginError(getString(R.string.login_status_user_locker));
    } else if (!baseResponse.isSuccess()) {
      showLoginError(getString(R.string.login_status_login_fail));
    } else {
      User user = (User) baseResponse.getData();
      ProfileManager.getInstance().setUser(user);
      fetchInfoApp();
    }
  }

  private void handlePasswordLoginError(Throwable error) throws Exception {
    showLoginError(getString(R.string.login_status_login_fail));
  }

  /**
   * Second step after a successful credential login; its reply decides whether the IM SDK is
   * initialised first or logged in directly.
   */
  public final void fetchInfoApp() {
    Disposable disposable =
        ApiClient.getInstance()
            .getService()
            .getAppInfo()
            .observeOn(schedulerProvider.ui())
            .subscribeOn(schedulerProvider.io())
            .subscribe(response -> handleInfoAppResponse(response), error -> handleInfoAppError(error));
    compositeDisposable.add(disposable);
  }

  private void handleInfoAppResponse(BaseResponse baseResponse) throws Exception {
    if (baseResponse.isSuccess()) {
      InfoApp infoApp = (InfoApp) baseResponse.getData();
      ProfileManager.getInstance().setInfoApp(infoApp);
      // With exitFlag set, the SDK is initialised first and its connect callback performs the
      // login; otherwise loginImSdk is called at once.
      if (exitFlag) {
        initImSdk();
      } else {
        loginImSdk();
      }
    } else {
      // A failed InfoApp reply only clears the loading state and shows no tip.
      getLoginButton(LoginActivity.this).reset();
    }
  }

  private void handleInfoAppError(Throwable error) throws Exception {
    getLoginButton(LoginActivity.this).reset();
  }

  /**
   * Builds a config with log level 0 and initialises the SDK through TUIUtils with Constant.appId;
   * on connection success the listener calls loginImSdk, so this method also completes the login.
   */
  public final void initImSdk() {
    V2TIMSDKConfig config = new V2TIMSDKConfig();
    config.setLogLevel(0);
    TUIUtils.init(this, Constant.appId, config, new V2TIMSDKOverListener() {
      @Override
      public void onConnectSuccess() {
        LogUtils.d("im sdk init onConnectSuccess");
        invokeLoginImSdk(LoginActivity.this);
      }
    });
  }

  public final void loginImSdk() {
    // Both InfoApp and its user info must be present; otherwise the method returns without logging
    // in and leaves the button as it is.
    if (ProfileManager.getInstance().getInfoApp() == null || ProfileManager.getInstance().getInfoApp().getUserInfo() == null) {
      return;
    }
    // The IM user id is the numeric id from InfoApp's user info as a decimal string, and the
    // signature comes from the User stored by the login reply, so setUser must have run first.
    TUIUtils.login(Long.toString(ProfileManager.getInstance().getInfoApp().getUserInfo().getId()), ProfileManager.getInstance().getUser().getUserSig(), new V2TIMCallback() {
      @Override
      public void onSuccess() {
        LogUtils.d("im sdk login onSuccess");
        getLoginButton(LoginActivity.this).reset();
        invokeNavigateToMain(LoginActivity.this);
      }

      @Override
      public void onError(int code, String desc) {
        LogUtils.e("code is " + code + ", desc is " + desc);
        // Error 6013 leads to initialising the SDK, whose connect callback retries this login; any
        // other error only resets the button.
        if (code == 6013) {
          invokeInitImSdk(LoginActivity.this);
        } else {
          getLoginButton(LoginActivity.this).reset();
        }
      }
    });
  }

  /**
   * In SMS mode the cl_edit group is shown and the password field becomes INVISIBLE, keeping its
   * space; in password mode cl_edit is GONE and the password field is shown. The switch label is
   * login_password in SMS mode and login_sms in password mode.
   */
  public final void refreshLoginMode() {
    boolean smsLogin = getSmsLogin(this);
    String text = getString(smsLogin ? R.string.login_password : R.string.login_sms);
    switchLoginText.setText(text);
    if (smsLogin) {
      findViewById(R.id.cl_edit).setVisibility(View.VISIBLE);
      passwordEdit.setVisibility(View.INVISIBLE);
    } else {
      findViewById(R.id.cl_edit).setVisibility(View.GONE);
      passwordEdit.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Posts one what=1 message a second later; CountdownHandler reposts after each tick, forming a
   * chain that runs until the count reaches zero.
   */
  public final void scheduleCountdownTick() {
    if (handler != null) {
      handler.sendEmptyMessageDelayed(1, 1000);
    }
  }

  @SuppressLint("StringFormatMatches")
  public final void tickSmsCountdown() {
    // Example: at 1 the count drops to 0, so the link text goes back to login_get_sms and the link
    // is enabled; at 5 the count drops to 4 and the timer text shows 4.
    smsCountdown--;
    if (smsCountdown <= 0) {
      smsCodeText.setText(R.string.login_get_sms);
      smsCodeText.setEnabled(true);
    } else {
      smsCodeText.setText(String.format(getString(R.string.login_sms_timer), smsCountdown));
    }
  }

  /**
   * Removes the pending tick so the chain stops, and restores 60 for the next request; it is
   * called when an SMS request fails and when a countdown ends.
   */
  public final void resetSmsCountdown() {
    if (handler != null) {
      handler.removeMessages(1);
    }
    smsCountdown = 60;
    smsCodeText.setText(R.string.login_get_sms);
    smsCodeText.setEnabled(true);
  }

  /**
   * Every credential-login failure comes through here: the button leaves its loading state, then
   * the message is shown as a centred toast.
   */
  public final void showLoginError(String message) {
    getLoginButton(LoginActivity.this).reset();
    invokeShowNoContinuousTip(this, message);
  }

  public final void navigateToMain() {
    // Starts MainActivity from the application context and finishes this screen so it leaves the
    // back stack.
    startActivity(new Intent(Utils.getApp(), MainActivity.class));
    finish();
  }

  /**
   * 在应用内打开网页链接
   */
  public static class WebLinkSpan extends ClickableSpan {

    public Context context;
    public String url;

    public WebLinkSpan(Context context, String url) {
      this.context = context;
      this.url = url;
    }

    @Override
    public void onClick(@NonNull View view) {
      // Opens the link in WebActivity and passes an empty string as the third argument.
      WebActivity.jumpWeb(context, url, "");
    }
  }

  /**
   * The static invoke and get/set helpers below only forward to the instance member, and the
   * anonymous listeners and callbacks use them to reach this activity.
   */
  public static void invokeDoLogin(LoginActivity activity, String deviceToken) {
    activity.doLogin(deviceToken);
  }

  public static void invokeNetworkErrorToast(LoginActivity activity, String message) {
    activity.showCenterToast(message);
  }

  public static EditText getPhoneEdit(LoginActivity activity) {
    return activity.phoneEdit;
  }

  public static void invokeRequestSmsCode(LoginActivity activity) {
    activity.requestSmsCode();
  }

  public static void invokeScheduleCountdownTick(LoginActivity activity) {
    activity.scheduleCountdownTick();
  }

  public static void invokeTickSmsCountdown(LoginActivity activity) {
    activity.tickSmsCountdown();
  }

  public static void invokeShowNoContinuousTip(LoginActivity activity, String message) {
    activity.showCenterToast(message);
  }

  public static void invokeRegisterPush(LoginActivity activity) {
    activity.registerPush();
  }

  public static void invokeNavigateToMain(LoginActivity activity) {
    activity.navigateToMain();
  }

  public static void invokeInitImSdk(LoginActivity activity) {
    activity.initImSdk();
  }

  public static void invokeLoginImSdk(LoginActivity activity) {
    activity.loginImSdk();
  }

  public static boolean getSmsLogin(LoginActivity activity) {
    return activity.smsLogin;
  }

  public static LoadingButton getLoginButton(LoginActivity activity) {
    return activity.loginButton;
  }

  /**
   * Returns the value just assigned, which the switch handler ignores.
   */
  public static boolean setSmsLogin(LoginActivity activity, boolean smsLogin) {
    return activity.smsLogin = smsLogin;
  }

  public static void invokeRefreshLoginMode(LoginActivity activity) {
    activity.refreshLoginMode();
  }

  public static boolean invokeValidateInput(LoginActivity activity, int inputType) {
    return activity.validateInput(inputType);
  }

  public static void invokeSmsNetworkErrorToast(LoginActivity activity, String message) {
    activity.showCenterToast(message);
  }

  public static int getSmsCountdown(LoginActivity activity) {
    return activity.smsCountdown;
  }

  public static TextView getSmsCodeText(LoginActivity activity) {
    return activity.smsCodeText;
  }

  /**
   * 倒计时
   */
  public class CountdownHandler extends Handler {

    /**
     * Overrides dispatchMessage, so a what=1 message runs the tick and then either schedules the
     * next one or, once the count is 0, resets it to 60. Starting from 60, this gives 60 ticks
     * over about a minute, and any other message code is ignored.
     */
    @Override
    public void dispatchMessage(@NonNull Message msg) {
      if (msg.what == 1) {
        invokeTickSmsCountdown(LoginActivity.this);
        if (getSmsCountdown(LoginActivity.this) > 0) {
          invokeScheduleCountdownTick(LoginActivity.this);
        } else {
          resetSmsCountdown();
        }
      }
    }
  }

  public final void registerPush() {
    // Login goes on in both callbacks: on success the token's string form is passed, or an empty
    // string if the token is null; on failure a network toast is shown and the login is sent with
    // an empty token.
    XGPushManager.registerPush(this, new XGIOperateCallback() {
      @Override
      public void onSuccess(Object token, int flag) {
        LogUtils.d("注册成功，设备token为：" + token);
        invokeDoLogin(LoginActivity.this, token != null ? token.toString() : "");
      }

      @Override
      public void onFail(Object data, int errCode, String msg) {
        ToastUtils.showLong("当前网络异常!");
        LogUtils.d("注册失败，错误码：" + errCode + ",错误信息：" + msg);
        invokeDoLogin(LoginActivity.this, "");
      }
    });
  }

}
