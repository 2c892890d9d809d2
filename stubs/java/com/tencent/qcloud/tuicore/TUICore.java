package com.tencent.qcloud.tuicore;

import android.os.Bundle;

import com.tencent.qcloud.tuikit.tuicallkit.TUICallingService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for TUICore (com.tencent.qcloud.tuicore): the service registry of the TUI modules, and their page routes.
 */
public class TUICore {
    private static final Map<String, ITUIService> services = new HashMap<>();

    static {
        // The call kit module registers itself when it loads.
        registerService("TUICallingService", new TUICallingService());
    }

    public static void registerService(String serviceName, ITUIService service) {
        services.put(serviceName, service);
    }

    public static Object callService(String serviceName, String method, Bundle param) {
        ITUIService service = services.get(serviceName);
        if (service == null) {
            System.out.println("TUICore: no service " + serviceName);
            return null;
        }
        return service.onCall(method, param);
    }

    // No TUI page module is here: the route is only logged.
    public static void startActivity(String activityName, Bundle param) {
        System.out.println("TUICore startActivity " + activityName + " " + param);
    }
}
