/*
 * Listener that QkASRManager calls for each ASR event, with session id and parameters.
 */
package com.alrivik.feature.qkasr;

import java.util.HashMap;

import org.json.JSONObject;

public interface QkASRCallback {
    void onEvent(String sessionId, QkASRConstants.ASREvent event, JSONObject data, HashMap<String, Object> ext);
}
