/*
 * Handles smarttool.recordWebTool by mapping the numeric "type" in the params to a tool id and
 * saving it through RecentToolsManager.saveRaldeTec. Known types answer OK with a success body,
 * while an unknown type or null params answer UNKNOWN_ERROR with a fail body. Other api names
 * leave the result null, so no reply is sent. execute returns an empty string on every path, and
 * access is checked by JsSdkManager.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import jsapi.JsApiHandler;
import jssdk.JsCallback;
import app.prefs2.PrefsUtil;
import sniffer.recenttools.RecentToolsManager;

import org.json.JSONObject;

public class SmartToolApiHandler implements JsApiHandler {

    @Override
    public boolean shouldInvokeInMainThread(String str) {
        return false;
    }

    @Override
    public String execute(String apiName, JSONObject jSONObject, int i, String str2, JsCallback jSSDKCallback) {
        JSApiResult jSApiResult             ;
        int          toolId;
        // A null result marks an api name this handler does not serve, and the final check then
        // skips the callback.
        jSApiResult = null;
        if ("smarttool.recordWebTool".equals(apiName)) {
            if (jSONObject != null) {
                // Types 1 to 18 each map to a fixed tool id; for example, type 3 gives 33 and type
                // 18 gives 80. The ids do not follow the type order, so a new type needs its own
                // case. A missing or non-numeric type reads as 0 and lands in default.
                switch (jSONObject.optInt("type")) {
                    // Only type 1 has an effect beyond choosing the id: it stores true under
                    // sp_already_used_novel_read_module.
                    case 1: {
                        //小说阅读器
                        PrefsUtil.putBoolean("sp_already_used_novel_read_module", true);
                        toolId = 66;
                        break;
                    }
                    case 2: {
                        toolId = 67;
                        break;
                    }
                    case 3: {
                        toolId = 33;
                        break;
                    }
                    case 4: {
                        toolId = 39;
                        break;
                    }
                    case 5: {
                        toolId = 70;
                        break;
                    }
                    case 6: {
                        toolId = 65;
                        break;
                    }
                    case 7: {
                        toolId = 64;
                        break;
                    }
                    case 8: {
                        toolId = 56;
                        break;
                    }
                    case 9: {
                        toolId = 54;
                        break;
                    }
                    case 10: {
                        toolId = 55;
                        break;
                    }
                    case 11: {
                        toolId = 68;
                        break;
                    }
                    case 12: {
                        toolId = 36;
                        break;
                    }
                    case 13: {
                        toolId = 57;
                        break;
                    }
                    case 14: {
                        toolId = 69;
                        break;
                    }
                    case 15: {
                        toolId = 40;
                        break;
                    }
                    case 16: {
                        toolId = 73;
                        break;
                    }
                    case 17: {
                        toolId = 71;
                        break;
                    }
                    case 18: {
                        toolId = 80;
                        break;
                    }
                    default: {
                        //未知的
                        toolId = -1;
                        break;
                    }
                }
                // -1 is the marker for an unmapped type, so no real tool id may be -1. Only mapped
                // types are saved.
                if (toolId != -1) {
                    RecentToolsManager.saveRaldeTec(toolId);
                    jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'success'}");
                } else {
                    jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "{result:'fail'}");
                }
            } else {
                jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "{result:'fail'}");
            }
        }
        // A reply needs both a callback and a result. A null callback discards the result after
        // the tool has already been saved.
        if (!(jSSDKCallback == null || jSApiResult == null)) {
            jSSDKCallback.onResult(jSApiResult);
        }
        return "";
    }

    @Override
    public boolean checkAuth(String str, String str2, String str3) {
        return JsSdkManager.getInstance().checkPermission(str, str2, str3);
    }
}
