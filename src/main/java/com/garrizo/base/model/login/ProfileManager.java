/*
 * Holds the signed-in user, app info, a notification date and a call-model string in one shared
 * instance. Each getter loads its value lazily from the "user_profile" preferences file through
 * SPUtils when the cached copy is missing. Each setter updates the cache and writes it back at
 * once. Every load and save swallows exceptions, so a failure leaves the cached value as it was.
 * getTokenStatus sorts the stored user into valid, refresh or invalid by the user's two expiry
 * times.
 */
package com.garrizo.base.model.login;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import com.garrizo.base.model.user.InfoApp;

//用户配置
public class ProfileManager {
    private static final String TAG = "com.garrizo.base.model.login.ProfileManager";

    private static final String NOTIFICATION_DAY = "today";

    /**
     * The singleton is created eagerly when the class loads. The private constructor makes this
     * the only instance.
     */
    private static final ProfileManager instance = new ProfileManager();

    private static final String PER_DATA = "user_profile";

    private static final String KEY_USER = "per_user";

    private static final String KEY_INFO_APP = "info_app";

    private static final String KEY_INVITE = "call_model";

    private InfoApp infoApp;

    private User user;

    // 通知提醒的日期
    private String today;

    private String callModel;

    public static final int VALID_TOKEN = 0;
    public static final int REFRESH_TOKEN = 1;
    public static final int INVALID_TOKEN = 2;

    public static ProfileManager getInstance() {
        return instance;
    }

    private ProfileManager() {

    }

    // 加载通知
    private void loadToday() {
        try {
            today = SPUtils.getInstance(PER_DATA).getString(NOTIFICATION_DAY);
        } catch (Exception e) {

        }
    }

    // 存入通知时间
    private void saveToday() {
        try {
            SPUtils.getInstance(PER_DATA).put(NOTIFICATION_DAY, today);
        } catch (Exception e) {
        }
    }

    // 加载用户信息
    private void loadUser() {
        try {
            String json = SPUtils.getInstance(PER_DATA).getString(KEY_USER);
            // If parsing throws, the exception is swallowed and user keeps its earlier value,
            // which getUser only calls here when it is null.
            user = GsonUtils.fromJson(json, User.class);
        } catch (Exception e) {

        }
    }

    // 存入用户信息
    private void saveUser() {
        try {
            String json = GsonUtils.toJson(user);
            SPUtils.getInstance(PER_DATA).put(KEY_USER, json);
        } catch (Exception e) {

        }
    }

    private void loadInfoApp() {
        try {
            String json = SPUtils.getInstance(PER_DATA).getString(KEY_INFO_APP);
            infoApp = GsonUtils.fromJson(json, InfoApp.class);
        } catch (Exception e) {

        }
    }

    private void saveInfoApp() {
        try {
            String infoApp = GsonUtils.toJson(this.infoApp);
            SPUtils.getInstance(PER_DATA).put(KEY_INFO_APP, infoApp);
        } catch (Exception e) {

        }
    }

    private void loadCallModel() {
        try {
            callModel = SPUtils.getInstance(PER_DATA).getString(KEY_INVITE);
        } catch (Exception e) {

        }
    }

    private void saveCallModel() {
        try {
            SPUtils.getInstance(PER_DATA).put(KEY_INVITE, callModel);
        } catch (Exception e) {

        }
    }

    /**
     * clean nulls the cached user and info and empties callModel, so their next getters reload.
     * clear(true) clears the whole preferences file and asks SPUtils to commit synchronously.
     */
    public void clean() {
        try {
            this.infoApp = null;
            this.user = null;
            this.callModel = "";
            SPUtils.getInstance(PER_DATA).clear(true);
        } catch (Exception e) {

        }
    }

    public String getCallModel() {
        // The reload check is on empty rather than null, so an empty cached value, as left by
        // clean, triggers a reload on each call.
        if (TextUtils.isEmpty(callModel))
            loadCallModel();

        return callModel;
    }

    public void setCallModel(String callModel) {
        this.callModel = callModel;

        saveCallModel();
    }

    public InfoApp getInfoApp() {
        // A value that fails to load stays null, so every later call tries loading again.
        if (null == infoApp) {
            loadInfoApp();
        }

        return infoApp;
    }

    public void setInfoApp(InfoApp infoApp) {
        this.infoApp = infoApp;

        saveInfoApp();
    }

    public String getToday() {
        if (null == today) {
            loadToday();
        }

        return today;
    }

    public void setToday(String today) {
        this.today = today;

        saveToday();
    }

    public void setUser(User user) {
        this.user = user;

        saveUser();
    }

    public User getUser() {
        if (this.user == null) {
            loadUser();
        }

        return this.user;
    }

    public int getTokenStatus() {
        // getUser is called only so that the stored user is loaded into the user field before the
        // checks below.
        getUser();

        if (user != null) {
            // The expiry times are compared with System.currentTimeMillis(), so they must be epoch
            // milliseconds. For example, an expirationTime in the past with a jwtExpirationTime
            // one hour ahead gives REFRESH_TOKEN.
            if (user.getExpirationTime() > System.currentTimeMillis()) {
                //android token时间没超过，token有效
                return VALID_TOKEN;
            } else if (user.getExpirationTime() <= System.currentTimeMillis()
                    && user.getJwtExpirationTime() > System.currentTimeMillis()) {
                //android token时间超过，jwt token没超过，token需要刷新
                return REFRESH_TOKEN;
            } else {
                return INVALID_TOKEN;
            }
        }

        // With no stored user, the status is INVALID_TOKEN.
        return INVALID_TOKEN;
    }
}
