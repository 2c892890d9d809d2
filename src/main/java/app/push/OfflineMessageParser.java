package app.push;

import android.content.Intent;
import android.text.TextUtils;

import app.json.JsonConverter;

import com.garrizo.cityplatform.trtc.model.impl.base.OfflineMessageBean;

/**
 * Reads the offline call push that opened the app: its payload is the JSON string extra "ext".
 */
public class OfflineMessageParser {

    // null when the intent carries no payload or a bad one
    public static OfflineMessageBean parseOfflineMessage(Intent intent) {
        String ext = intent.getStringExtra("ext");
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        return new JsonConverter().fromJson(ext, OfflineMessageBean.class);
    }
}
