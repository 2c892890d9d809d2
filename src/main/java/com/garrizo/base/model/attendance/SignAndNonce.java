/*
 * Two string fields, sign and nonce, with no accessors in this class.
 */
package com.garrizo.base.model.attendance;

/**
 * 人脸核身签名票据
 */
public class SignAndNonce {
    private String sign;
    private String nonce;
}
