package com.tencent.qcloud.tuicore;

import android.os.Bundle;

/**
 * Stand-in for TUICore's ITUIService (com.tencent.qcloud.tuicore): a service other modules call by name.
 */
public interface ITUIService {
    Object onCall(String method, Bundle param);
}
