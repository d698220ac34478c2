/*
 * Reports a compute outcome: a QuarkDAIError on failure, otherwise a result map.
 */
package com.alrivik.feature.wama.callback;

import java.util.Map;

public interface ComputeCallback {
    void onFail(QuarkDAIError error);

    void onSuccess(Map<String, Object> result);
}
