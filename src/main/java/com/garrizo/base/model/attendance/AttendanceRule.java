package com.garrizo.base.model.attendance;

/**
 * The user's attendance rule; times as the server writes them, e.g. "09:00".
 */
public class AttendanceRule {
    private long id;
    private String ruleName;
    private String signInTime;
    private String signOutTime;

    public long getId() {
        return id;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public String getSignOutTime() {
        return signOutTime;
    }
}
