/*
 * Shared pieces for the warmer message channels: a converter from throwables to the error map sent
 * back to Flutter, a parser for route arguments, and the empty API type each handler holds.
 */
package com.bririlin.warmer;

import java.util.HashMap;
import java.util.Map;

public class ChannelSupport {
    static Map<String, Object> errorToMap(Throwable error) {
        Map<String, Object> errorMap = new HashMap<>();
        // message holds the throwable's toString, which includes its class name, and code holds
        // the simple class name, e.g. NullPointerException.
        errorMap.put("message", error.toString());
        errorMap.put("code", error.getClass().getSimpleName());
        // Always null, so the Flutter side gets no stack or extra data.
        errorMap.put("details", null);
        return errorMap;
    }

    public static class RouteArgs {
        private Map<Object, Object> arguments;

        static RouteArgs fromMap(Map<String, Object> map) {
            RouteArgs fromMapResult = new RouteArgs();
            String pageName = (String) map.get("pageName");
            Object arguments = map.get("arguments");
            // A non-map arguments value throws ClassCastException; a missing key leaves arguments
            // null.
            fromMapResult.arguments = (Map<Object, Object>) arguments;
            return fromMapResult;
        }
    }

    public interface WarmerApi {
    }
}
