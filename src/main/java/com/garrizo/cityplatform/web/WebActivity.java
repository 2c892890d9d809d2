/*
 * Hosts one web page in an AgentWeb-managed WebView, taking the address and an optional toolbar
 * title from the intent extras "Url" and "title" that the two static launchers set. onCreate reads
 * those extras and falls back to a fixed attendance address when no address is given. initWeb then
 * clears cookies, writes the logged-in user's token and expiry info as cookies for that address,
 * loads the page and exposes a JavaScript bridge. When the page asks for a file, the chrome client
 * stores the WebView's callback, checks the camera permission and opens the chooser from
 * ActivityResultHelper; the camera image URI recorded in onFileChosen reaches the page in
 * onActivityResult. A static RefreshFunction set by jumpWebRefresh runs once when the activity is
 * destroyed.
 */
package com.garrizo.cityplatform.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import app.web.WebJsBridge;
import app.loading.ActivityResultHelper;

import com.blankj.utilcode.util.PermissionUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.WebUserInfo;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;
import com.garrizo.cityplatform.utils.RefreshFunction;
import com.garrizo.cityplatform.utils.UrlPathConstant;
import com.tencent.bugly.crashreport.CrashReport;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Web加载页面
 */
public class WebActivity extends BaseActivity implements ActivityResultHelper.ResultCallback {
    /**
     * Title shown in the toolbar; onCreate overwrites it with the "title" extra, which is null
     * when the launcher omitted it, and initWeb treats null like empty.
     */
    public String title = "";
    /**
     * Address loaded into the WebView and the one the login cookies are synced to; becomes
     * UrlPathConstant.ATTENDANCE_STATIC when the "Url" extra is null or empty.
     */
    public String url = "";

    public LinearLayout container;
    public Toolbar toolbar;
    public TextView titleView;
    public AgentWeb agentWeb;

    /**
     * Created in onFileChosen for a camera result and deleted in onDestroy.
     */
    public File tempFile;
    /**
     * Image handed to the page when a result comes back with RESULT_OK; reset after every
     * onActivityResult so one choice is not delivered twice.
     */
    public Uri imageUri;
    /**
     * Callback received in onShowFileChooser; answered with a one-element URI array on success, or
     * with null on cancel or permission denial.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ActivityResultHelper resultHandler;

    /**
     * Static, so it is shared by every instance: set by jumpWebRefresh, run and cleared by the
     * first WebActivity destroyed after that, whichever launcher opened it.
     */
    public static RefreshFunction refreshCallback;

    /**
     * Leaves out the "title" key when title is null, so onCreate reads null for it; the page's own
     * title can still fill the toolbar later.
     */
    public static void jumpWeb(@NonNull Context context, String url, String title) {
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("title", title);
        }
        bundle.putString("Url", url);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same intent as jumpWeb, but first stores the callback that onDestroy will run.
     */
    public static void jumpWebRefresh(@NonNull Context context, String url, String title, RefreshFunction callback) {
        refreshCallback = callback;
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("title", title);
        }
        bundle.putString("Url", url);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sends every resource request through the cache interceptor. The two shouldInterceptRequest
     * overloads cover the request-object form (API 21 and up) and the older URL-string form; the
     * other overrides only log or defer to the library.
     */
    public WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.i("BaseWebActivity onPageStarted");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }
    };

    /**
     * Keeps the toolbar in step with the page's title and starts file picking for file inputs.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (titleView != null) {
                // Empty page titles are ignored, so a title from the intent stays visible.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        }

        // Returning true tells the WebView the app will answer the callback later. The stored
        // callback is read by the permission-denied branch and by onActivityResult.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // 运行拍照权限检测
            requestCameraPermission();
            // 保存本次调用回传
            WebActivity.this.filePathCallback = filePathCallback;
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                    String acceptType, String capture) {
        }
    };

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 预先创建 WebView
        try {
            new WebView(getApplicationContext());
        }
        catch (Exception e) {
        }
        // The "title" extra may be absent, leaving title null.
        setContentView(R.layout.activity_webview);
        title = getIntent().getStringExtra("title");

        url = getIntent().getStringExtra("Url");
        if (TextUtils.isEmpty(url)) {
            url = UrlPathConstant.ATTENDANCE_STATIC;
        }
        // Must exist before initWeb and any file chooser request; released in onDestroy.
        resultHandler = new ActivityResultHelper(this, this);
        initWeb();
    }

    @Override
    public void onBackPressed() {
        // back() returns false when the WebView has no history to go back to; only then does the
        // activity close.
        if (!agentWeb.back()) {
            WebActivity.this.finish();
        }
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the web cache, ends the WebView lifecycle, releases the result helper, deletes
        // the camera temp file, then runs the pending refresh callback once and drops it.
        super.onDestroy();
        agentWeb.clearWebCache();
        agentWeb.getWebLifeCycle().onDestroy();
        resultHandler.release();

        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
        if (refreshCallback != null) {
            refreshCallback.refreshListView();
            refreshCallback = null;
        }
    }

    @SuppressLint("JavascriptInterface")
    public final void initWeb() {
        container = findViewById(R.id.container);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The toolbar's navigation icon behaves like the back key: page history first,
                // then close.
                if (!agentWeb.back()) {
                    WebActivity.this.finish();
                }
            }
        });

        // Old cookies go first. With no logged-in user, token and json stay "" and the cookies are
        // set with empty values, e.g. "city_community_app_user_token=".
        AgentWebConfig.removeAllCookies();
        WebUserInfo webInfo = new WebUserInfo();
        String json = "";
        String token = "";
        if (ProfileManager.getInstance().getUser() != null) {
            token = ProfileManager.getInstance().getUser().getToken();
            webInfo.setExpirationTime(ProfileManager.getInstance().getUser().getExpirationTime());
            webInfo.setJwtExpirationTime(ProfileManager.getInstance().getUser().getJwtExpirationTime());
            // The JSON carries only the two expiration times; the token travels in its own cookie.
            json = new Gson().toJson(webInfo);
        }
        AgentWebConfig.syncCookie(url, "city_community_app_user_token=" + token);
        AgentWebConfig.syncCookie(url, "city_community_app_user_loginInfo=" + json);

        // Full-size child of container with the default progress bar, strict security checks, a
        // prompt before opening other apps, interception of unknown URL schemes, then loads url.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator ( )
                .setWebChromeClient(chromeClient)
                .setWebViewClient(webClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
        // Page script reaches the bridge as window.androidFunction.
        agentWeb.getWebCreator().getWebView().addJavascriptInterface(new WebJsBridge(this, agentWeb), "androidFunction");
        // Registers the WebView with the crash reporter's JavaScript monitor.
        CrashReport.setJavascriptMonitor(agentWeb.getWebCreator().getWebView(), false);
    }

    /**
     * On API 23 and up, CAMERA is requested at runtime and the chooser opens only if it is
     * granted; a denial answers the page with null. Below 23 permissions come with the install, so
     * the chooser opens directly.
     */
    public final void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils permissionUtils = PermissionUtils.permission("CAMERA");
            permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    resultHandler.showChooser();
                }

                @Override
                public void onDenied() {
                    filePathCallback.onReceiveValue(null);
                }
            });
            permissionUtils.request();
        } else {
            resultHandler.showChooser();
        }
    }

    @Override
    public void onChooseCancelled() {
    }

    @Override
    public void onFileChosen(int requestCode, Uri uri) {
        // A null URI means nothing was picked and leaves state unchanged; only camera results set
        // imageUri.
        if (uri == null) return;
        LogUtils.d(uri.toString());
        if (requestCode == ActivityResultHelper.REQUEST_CAMERA) {
            tempFile = ActivityResultHelper.createTempFile();
            Uri.fromFile(tempFile);
            imageUri = uri;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper handles its own request codes first; for a crop result it did not handle, the
        // temp file's size and path are logged.
        if (!resultHandler.handleActivityResult(requestCode, resultCode, data)) {
            if (requestCode == UCrop.REQUEST_CROP) {
                if (tempFile != null) {
                    LogUtils.d("tempFile size is " + tempFile.length() + "\n path is " + tempFile.getAbsolutePath());
                }
            }
        }
        // Result codes other than RESULT_OK and RESULT_CANCELED leave the callback unanswered. So
        // does RESULT_OK without an image.
        if (resultCode == Activity.RESULT_OK && imageUri != null) {
            filePathCallback.onReceiveValue(new Uri[]{imageUri});
        } else if (resultCode == Activity.RESULT_CANCELED) {
            filePathCallback.onReceiveValue(null);
        }
        imageUri = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the helper for the requests it made.
        resultHandler.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets key events first; when it consumes one, the activity never sees it.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
