/*
 * Handles the "miniapp.preloadResource" call from page JavaScript by making sure the mini program
 * bundle for an app id is downloaded and by preloading the inject configuration. Other method
 * names get no reply. execute always returns null, and the handler asks not to be run on the main
 * thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.miniprogram.game.webview.MiniProgramInnerInject;
import com.uc.miniprogram.ucache.MiniProgramBundleManager;
import com.uc.sdk.ulog.ULog;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import jssdk.JsCallback;
import jsapi.JsApiHandler;
import app.util5.StringUtils2;

import org.json.JSONObject;

public class MiniAppPreloadHandler implements JsApiHandler {

	@Override
	public boolean checkAuth(String s, String s1, String s2) {
		return JsSdkManager.getInstance().onCheckAuth(s, s1, s2);
	}

	@Override
	public String execute(String api, JSONObject args, int id, String windowId, JsCallback callback) {
		if ("miniapp.preloadResource".equals(api)) {
			// Null args or a blank app_id end the call with INVALID_PARAM before any bundle
			// lookup.
			if (args == null) {
				callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
				return null;
			}
			String appId = args.optString("app_id");
			if (StringUtils2.isBlank(appId)) {
				callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "app_id is invalid"));
				return null;
			}
			String bundleId = MiniProgramBundleManager.getInstance().getBundleId(appId);
			UCacheBundleInfo bundleInfo = UCacheBundleManager.getInstance().getBundle(bundleId);
			// A bundle already in the unzipped state is only logged. Any other state, or no bundle
			// at all, starts a fetch reported to GameBundleListener.
			if (bundleInfo != null && bundleInfo.getDownloadState() == UCacheBundleInfo.DL_STATE_UNZIPED) {
				ULog.i("JSApiMiniAppHandler", "handlePreloadMiniAppBundle skip, already loaded, appId=" + appId);
			} else {
				MiniProgramBundleManager.getInstance().fetchBundleInfo(appId, true, new GameBundleListener(this, appId));
			}
			// This runs in both cases, and OK is sent right away, before any started fetch
			// finishes.
			MiniProgramInnerInject.preloadInjectConfig();
			callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
		}
		return null;
	}

	@Override
	public boolean shouldInvokeInMainThread(String s) {
		return false;
	}
}
