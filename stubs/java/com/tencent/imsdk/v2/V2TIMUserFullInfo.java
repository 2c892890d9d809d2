package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a user's profile (only passed through, never read).
 */
public class V2TIMUserFullInfo {
}
