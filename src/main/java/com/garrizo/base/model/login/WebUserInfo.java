/*
 * Carries the two expiration times through setters, with no getters; each time stays 0 until it is
 * set.
 */
package com.garrizo.base.model.login;

/**
 * 网页 loginInfo cookie 的内容
 */
public class WebUserInfo {
    private long expirationTime;
    private long jwtExpirationTime;

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setJwtExpirationTime(long jwtExpirationTime) {
        this.jwtExpirationTime = jwtExpirationTime;
    }
}
