/*
 * Fastjson type token for parsing JSON into a Map from String to Object; the handler argument is
 * not used.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.TypeReference;

import java.util.Map;

class MapTypeReference extends TypeReference<Map<String, Object>> {
    MapTypeReference(SmartModelHandler smartModelHandler) {
    }
}
