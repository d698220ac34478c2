/*
 * Handles only "recent.useTool", recording a non-empty toolId through RaldeTecStats and answering
 * OK. checkAuth always allows the call, and execute returns "" whatever happens.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.recent.RaldeTecStats;

import jssdk.JsCallback;
import jsapi.JsApiHandler;
import app.util5.StringUtils2;

import org.json.JSONObject;

/**
 * 记录用户在网页中使用了指定工具
 */
public class RaldeTecHandler implements JsApiHandler {
	@Override public boolean checkAuth(String method, String frameId, String params) {
		return true;
	}

	@Override public String execute(String method, JSONObject params, int id, String frameId, JsCallback callback) {
		if (StringUtils2.equalsNullSafe(method, "recent.useTool")) {
			if (params == null) {
				callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
				return "";
			}
			try {
				// getString throws when toolId is missing, so a missing id and an empty id both
				// end in INVALID_PARAM. Other method names get no reply at all.
				String toolId = params.getString("toolId");
				if (!TextUtils.isEmpty(toolId)) {
					RaldeTecStats.recordToolUse(toolId);
					callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
				} else {
					callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
				}
			} catch (Exception e) {
				callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
			}
		}

		return "";
	}

	@Override public boolean shouldInvokeInMainThread(String method) {
		return false;
	}
}
