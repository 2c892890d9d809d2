/*
 * Generic reply envelope: callers test isSuccess, then read data of type T or show msg, as
 * AttendanceActivity does.
 */
package com.garrizo.base.model;

/**
 * 接口统一返回: code 0 为成功
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
