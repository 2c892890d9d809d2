/*
 * Shared reporter whose trackEvent only logs the event id, label and properties through Logger at
 * info level; context is not read and nothing is sent.
 */
package app.face.core.report;

import android.content.Context;

import app.face.util.log.Logger;

import java.util.Properties;

/**
 * 埋点上报：把事件写入日志
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventId, String label, Properties properties) {
        Logger.info("EventReporter", "event " + eventId + ", label " + label + ", properties " + properties);
    }
}
