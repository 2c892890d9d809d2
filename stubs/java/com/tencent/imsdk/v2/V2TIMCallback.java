package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): result callback of an IM operation.
 */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
