/*
 * Receives named bottom-bar events, each with an optional argument map.
 */
package com.alrivik.feature.study.result.webbg;

import java.util.Map;

interface BottomBarJsBridge {
    void sendEvent(String eventName, Map<String, Object> map);
}
