package com.alrivik.feature.airship;

import com.uc.sdk.ulog.ULog;

import java.util.Map;

/**
 * Writes the window's touch and scroll events with their state params to the ulog.
 */
final class AiPickSupport {
    private static final String TAG = "AirShipWindow";

    void log(String event, Map<String, String> params) {
        ULog.i(TAG, event + " " + params);
    }
}
