/*
 * Receives one outcome per key: a success flag and a data map.
 */
package com.alrivik.feature.wama.callback;

import java.util.Map;

public interface ComputeListener {
    void onResult(String key, boolean success, Map<String, Object> data);
}
