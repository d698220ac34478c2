/*
 * Captures the generic type Map<String, Object> in a fastjson TypeReference, so parsing can
 * produce that map type; the constructor argument is unused.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.TypeReference;

import java.util.Map;

class ObjectMapTypeReference extends TypeReference<Map<String, Object>> {
    ObjectMapTypeReference(SmartModelHandler smartModelHandler) {
    }
}
