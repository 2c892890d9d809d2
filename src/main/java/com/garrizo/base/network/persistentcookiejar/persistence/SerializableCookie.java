/*
 * Converts an OkHttp Cookie to a JSON string of its fields and back. encode copies the cookie into
 * this object's own fields, overwriting earlier values, then serializes this object with Gson.
 * decode ignores this object's state and parses a fresh copy.
 */
package com.garrizo.base.network.persistentcookiejar.persistence;

import com.google.gson.Gson;

import okhttp3.Cookie;

/**
 * Cookie 的存储格式: 各字段的 JSON
 */
public class SerializableCookie {
    private String name;
    private String value;
    private long expiresAt;
    private String domain;
    private String path;
    private boolean secure;
    private boolean httpOnly;
    private boolean hostOnly;
    private boolean persistent;

    public String encode(Cookie cookie) {
        name = cookie.name();
        value = cookie.value();
        expiresAt = cookie.expiresAt();
        domain = cookie.domain();
        path = cookie.path();
        secure = cookie.secure();
        httpOnly = cookie.httpOnly();
        hostOnly = cookie.hostOnly();
        persistent = cookie.persistent();
        // Gson writes every non-transient field, so a field added here also appears in stored
        // cookies.
        return new Gson().toJson(this);
    }

    // 无法解析时返回 null
    public Cookie decode(String encodedCookie) {
        try {
            SerializableCookie c = new Gson().fromJson(encodedCookie, SerializableCookie.class);
            Cookie.Builder builder = new Cookie.Builder().name(c.name).value(c.value).path(c.path);
            // Only persistent cookies get expiresAt; the others become session cookies.
            if (c.persistent) {
                builder.expiresAt(c.expiresAt);
            }
            // hostOnlyDomain matches the exact host only, while domain also matches its
            // subdomains.
            if (c.hostOnly) {
                builder.hostOnlyDomain(c.domain);
            } else {
                builder.domain(c.domain);
            }
            if (c.secure) {
                builder.secure();
            }
            if (c.httpOnly) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
