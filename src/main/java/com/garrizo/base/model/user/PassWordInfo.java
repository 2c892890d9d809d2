package com.garrizo.base.model.user;

/**
 * 修改密码请求: mm 为新密码的 URL-safe Base64
 */
public class PassWordInfo {
    private String mm;

    public void setMm(String mm) {
        this.mm = mm;
    }
}
