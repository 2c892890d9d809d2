/*
 * Keeps the push token in a process-wide singleton and passes it to the IM SDK's offline push
 * manager. uploadOfflinePushToken picks a numeric business id by device brand, pairs it with the
 * stored token and sends the config asynchronously. The outcome is only logged. setToken must run
 * before an upload can send anything.
 */
package app.push;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import com.garrizo.cityplatform.utils.BrandUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

public class PushTokenManager {

    public String token;

    public static PushTokenManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void uploadOfflinePushToken() {
        String token = PushTokenManager.getInstance().getToken();
        // Nothing is sent while no token has been stored.
        if (TextUtils.isEmpty(token)) {
            LogUtils.i("setPushTokenToTIM third token is empty");
            return;
        }
        V2TIMOfflinePushConfig config;
        // Each listed brand maps to its own fixed business id; devices of any other brand return
        // without uploading.
        if (BrandUtil.isBrandXiaoMi()) {
            // 小米离线推送
            config = new V2TIMOfflinePushConfig(20561, token);
        } else if (BrandUtil.isBrandHuawei()) {
            //华为离线推送
            config = new V2TIMOfflinePushConfig(20562, token);
        } else if (BrandUtil.isBrandOppo()) {
            // OPPO离线推送
            config = new V2TIMOfflinePushConfig(20564, token);
        } else if (BrandUtil.isBrandVivo()) {
            //VIVO离线推送
            config = new V2TIMOfflinePushConfig(20563, token);
        } else {
            return;
        }
        // The result arrives later through this callback; a failure is logged with its code and
        // not retried.
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.d("setOfflinePushToken err code = " + code);
            }

            @Override
            public void onSuccess() {
                LogUtils.d("setOfflinePushToken success");
            }
        });
    }

    public static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the JVM's
         * class-initialization rules create the instance lazily and exactly once.
         */
        public static final PushTokenManager INSTANCE = new PushTokenManager();

        public static PushTokenManager getInstance() {
            return INSTANCE;
        }
    }

}
