/*
 * Login result read through getters: token, userSig and the two expiration times, which read 0
 * when never set.
 */
package com.garrizo.base.model.login;

/**
 * 登录用户: 两个过期时间均为毫秒时间戳
 */
public class User {
    private String token;
    private String userSig;
    private long expirationTime;
    private long jwtExpirationTime;

    public String getToken() {
        return token;
    }

    public String getUserSig() {
        return userSig;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public long getJwtExpirationTime() {
        return jwtExpirationTime;
    }
}
