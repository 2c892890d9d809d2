/*
 * Receives results from the push SDK, mostly by logging them. A registration result hands the
 * returned token to PushTokenManager and triggers its upload for IM offline push. createChannel
 * separately registers a high-importance notification channel.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.LogUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

public class PushCallbackHandler implements ICallBackResultService {

    public void createChannel(Context context) {
        // Notification channels exist only from API 26; on older versions there is nothing to
        // create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel("cityPlatform", "离线消息", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("这是实时音视频通话通知渠道");

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not add a second channel; the system
        // keeps the existing one and updates its name and description.
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 获取通知状态
     */
    @Override
    public void onGetNotificationStatus(int responseCode, int status) {
        LogUtils.i("onGetNotificationStatus responseCode: " + responseCode + " status: " + status);
    }

    /**
     * 获取push状态
     */
    @Override
    public void onGetPushStatus(int responseCode, int status) {
        LogUtils.i("onGetPushStatus responseCode: " + responseCode + " status: " + status);
    }

    /**
     * 注册回调
     *
     * @param responseCode 状态码
     * @param registerID   注册的token
     */
    @Override
    public void onRegister(int responseCode, String registerID) {
        LogUtils.i("onRegister responseCode: " + responseCode + " registerID: " + registerID);
        // The token must be stored before the upload, because uploadOfflinePushToken reads it back
        // from the singleton. A null or empty registerID makes the upload log and return.
        PushTokenManager.getInstance().setToken(registerID);
        PushTokenManager.getInstance().uploadOfflinePushToken();
    }

    /**
     * 设置推送消息的时间
     */
    @Override
    public void onSetPushTime(int responseCode, String pushTime) {
        LogUtils.i("onSetPushTime responseCode: " + responseCode + " pushTime: " + pushTime);
    }

    @Override
    public void onUnRegister(int responseCode) {
        LogUtils.i("onUnRegister responseCode: " + responseCode);
    }

}
