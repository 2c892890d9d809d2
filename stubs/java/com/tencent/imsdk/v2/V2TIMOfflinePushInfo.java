package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): offline push text of a signalling invitation.
 */
public class V2TIMOfflinePushInfo {
}
