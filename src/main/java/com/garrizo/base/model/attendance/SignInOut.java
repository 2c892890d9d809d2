package com.garrizo.base.model.attendance;

/**
 * One attendance record: type 1 sign-in, 2 sign-out; signTime in epoch ms.
 */
public class SignInOut {
    private long id;
    private int type;
    private long signTime;

    public int getType() {
        return type;
    }

    public long getSignTime() {
        return signTime;
    }
}
