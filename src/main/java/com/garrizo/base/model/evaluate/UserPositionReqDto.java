/*
 * Boxed fields, so any value that was never set stays null.
 */
package com.garrizo.base.model.evaluate;

/**
 * 上报用户位置的请求体
 */
public class UserPositionReqDto {
    private Long userId;
    private Double longitude;
    private Double latitude;
}
