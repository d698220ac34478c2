/*
 * Delivers either a WAMAResult or a QuarkDAIError through one of two methods.
 */
package com.alrivik.feature.wama.callback;

public interface PredictCallback {
    void onFail(QuarkDAIError error);

    void onResult(WAMAResult result);
}
