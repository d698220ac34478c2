/*
 * Answers two JS API calls about the device: network status, and a performance level with a score.
 * Results go through the ResultCallback, and execute always returns an empty string. Every caller
 * passes checkAuth, and no call asks for the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.prefs2.PrefsUtil;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.network.Network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息相关的JSSdk Api
 */
public class DeviceInfoJsHandler implements JsApiExecutor {
    private static final String API_GET_NETWORK_STATUS = "device.getNetworkStatus";
    private static final String API_GET_DEVICE_LEVEL = "device.deviceLevel";

    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject jsonObject, int i, String s1, ResultCallback resultCallback) {
        JSApiResult result = null;
        if (API_GET_NETWORK_STATUS.equals(apiName)) {
            JSONObject networkJson = new JSONObject();
            int status = 0;
            // Raw network types map to page codes as follows: 1, 2 or 3 give 2; 4 gives 3; 5 gives
            // 1; 6 gives 4; anything else gives 0.
            switch (Network.getNetworkType()) {
                case 1:
                case 2:
                case 3:
                    status = 2;
                    break;
                case 4:
                    status = 3;
                    break;
                case 5:
                    status = 1;
                    break;
                case 6:
                    status = 4;
                    break;
                default:
                    status = 0;
            }
            try {
                networkJson.put("status", status);
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, networkJson);
            } catch (Exception e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if (API_GET_DEVICE_LEVEL.equals(apiName)) {
            JSONObject levelJson = new JSONObject();
            // A negative level from the evaluator falls back to the stored preference, whose own
            // default is -2. If the read throws, the negative evaluator value is kept.
            int deviceLevel = com.ali.alihadeviceevaluator.DeviceEvaluator.getDeviceLevel();
            if (deviceLevel < 0) {
                try {
                    deviceLevel = PrefsUtil.getInt("device_performance_level", -2);
                } catch (Exception e) {
                }
            }
            // The score follows the same rule as the level, with -2.0 as the stored default.
            float deviceScore = com.ali.alihadeviceevaluator.DeviceEvaluator.getDeviceScore();
            if (deviceScore < 0) {
                try {
                    deviceScore = PrefsUtil.getFloat("device_performance_score", -2.0F);
                } catch (Exception e) {
                }
            }
            try {
                // Level and score may still be negative when neither source has a value, and they
                // are sent as they are.
                levelJson.put("level", deviceLevel);
                levelJson.put("score", deviceScore);
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, levelJson);
            } catch (JSONException e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        }
        // result is null only for an unrecognized api name; in that case nothing is sent.
        if (result != null) {
            resultCallback.onResult(result);
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }
}
