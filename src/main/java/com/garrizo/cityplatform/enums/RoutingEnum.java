/*
 * Lists the mini-program page paths the app can open, one path per constant; getRoute gives the
 * bare path and buildRoute adds parameters to it.
 */
package com.garrizo.cityplatform.enums;

import java.util.Map;

/**
 * uni 小程序页面路径
 */
public enum RoutingEnum {
    dataCollection("pages/dataCollection/index"),
    historyTask("pages/historyTask/index"),
    questionnaire("pages/questionnaire/index"),
    historyQuestion("pages/historyQuestion/index"),
    datacharts("pages/datacharts/index"),
    videoMonitoring("pages/videoMonitoring/index"),
    earlyWarning("pages/earlyWarning/index"),
    deviceManagement("pages/deviceManagement/index"),
    carsIndex("pages/cars/index"),
    carsAlarm("pages/cars/alarm"),
    carsMileage("pages/cars/mileage"),
    assdetails("pages/assessment/details"),
    historyOrderDetails("pages/historyTask/orderDetails"),
    earlyWarningInfo("pages/earlyWarning/info");

    private final String route;

    RoutingEnum(String route) {
        this.route = route;
    }

    public String getRoute() {
        return route;
    }

    /**
     * The page path with the map appended as a query string, e.g. "pages/a/b?id=1&type=info".
     */
    public String buildRoute(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(route);
        // The first pair gets "?" and each later pair gets "&". An empty map returns the bare
        // path. Pairs follow the map's iteration order: earlyWarningInfo with {id=7} gives
        // "pages/earlyWarning/info?id=7".
        String sep = "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
            sep = "&";
        }
        return sb.toString();
    }
}
