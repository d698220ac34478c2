/*
 * Passes the app name chosen in a share dialog back to page JavaScript as an OK result carrying
 * status "1" and the name.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import jssdk.JsCallback;
import app.share2.ShareFileDialog;

import org.json.JSONObject;

class AppNameCallback implements ShareFileDialog.ShareCallback {
	final JsCallback callback;

	AppNameCallback(JSApiBaseHandler jSApiBaseHandler, JsCallback jsCallback) {
		this.callback = jsCallback;
	}

	@Override
	public void onResult(String result) {
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put("status", "1");
			jSONObject.put("appName", result);
		} catch (Exception e) {
		}
		callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
	}
}
