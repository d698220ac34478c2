/*
 * Builds and sends two request statistics events through StatAgent2 under event id 19999:
 * camera_common_api_request_start when a request begins and camera_common_api_response_end when it
 * ends. Both events carry chid, path, product, user id, kp and a client timestamp. The end event
 * adds the code, message, login state, success flag and cost, and it is the one every stat task in
 * this package calls.
 */
package app.camera.request;

import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.account.CameraAccountManager;

import java.util.HashMap;

class UploadStat {
    public static void logRequestStart(String chid, String apiName, String productType) {
        HashMap<String, String> mValueMap = new HashMap<>();
        mValueMap.put("ev_ct", "visual");
        mValueMap.put("chid", chid);
        mValueMap.put("path", apiName);
        mValueMap.put("user_id", CameraAccountManager.getInstance().getUid());
        mValueMap.put("kp", CameraAccountManager.getInstance().getKp());
        // A null product is stored as an empty string, so the map always holds the key with a
        // non-null value.
        if (productType == null) {
            productType = "";
        }
        mValueMap.put("product", productType);
        mValueMap.put("c_time", String.valueOf(System.currentTimeMillis()));
        StatAgent2.onEvent(null, 19999, "camera_common_api_request_start", null, mValueMap);
    }

    public static void logRequestEnd(String chid, String apiName, String productType, int errorCode, String errorMessage, boolean isSuccess, long cost) {
        HashMap<String, String> mValueMap = new HashMap<>();
        mValueMap.put("ev_ct", "visual");
        mValueMap.put("chid", chid);
        mValueMap.put("path", apiName);
        if (productType == null) {
            productType = "";
        }
        mValueMap.put("product", productType);
        // Numbers are sent as strings, so error code -1 becomes "-1" and a cost of 350 becomes
        // "350".
        mValueMap.put("code", String.valueOf(errorCode));
        mValueMap.put("msg", errorMessage);
        mValueMap.put("user_id", CameraAccountManager.getInstance().getUid());
        mValueMap.put("kp", CameraAccountManager.getInstance().getKp());
        // is_login is "1" only for LoginState.LOGGED; any other state gives "0".
        mValueMap.put("is_login", CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED ? "1" : "0");
        mValueMap.put("success", !isSuccess ? "0" : "1");
        mValueMap.put("cost", String.valueOf(cost));
        mValueMap.put("c_time", String.valueOf(System.currentTimeMillis()));
        StatAgent2.onEvent(null, 19999, "camera_common_api_response_end", null, mValueMap);
    }
}
