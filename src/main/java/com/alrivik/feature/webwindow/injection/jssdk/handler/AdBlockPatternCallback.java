/*
 * Finds an ad-blocking plugin for a web view and applies navigation-blocking patterns sent from
 * page JavaScript, then replies to the page. The plugin comes from the given WebWindow's view when
 * it has one. Otherwise it comes from the open web view whose hash code equals requestId, which is
 * also the id handed to setBlockNavigation. The reply always has status OK, and its "success"
 * field says whether a plugin was found.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.nezha.base.WebContainerManager;
import com.uc.nezha.plugin.adblock.ADBlockPlugin;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.nezha.plugin.AdFilterPlugin;

import jssdk.JsCallback;
import web.view.BrowserWebView;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdBlockPatternCallback implements ValueCallback<WebWindow> {
	public final JsCallback callback;
	public final JSApiWebHandler handler;
	public final JSONObject params;
	public final int requestId;

	public AdBlockPatternCallback(JSApiWebHandler handler, JSONObject params, int requestId, JsCallback callback) {
		this.handler = handler;
		this.params = params;
		this.requestId = requestId;
		this.callback = callback;
	}

	@Override
	public final void onReceiveValue(WebWindow value) {
		JSONObject jSONObject = this.params;
		ADBlockPlugin browserWebViewPlugin = null;
		// AdFilterPlugin is tried before ADBlockPlugin, so a view that carries both uses
		// AdFilterPlugin.
		if (value != null) {
			browserWebViewPlugin = value.getWebView().getPlugin(AdFilterPlugin.class);
			if (browserWebViewPlugin == null) {
				browserWebViewPlugin = value.getWebView().getPlugin(ADBlockPlugin.class);
			}
		}
		ADBlockPlugin browserWebViewPlugin2 = browserWebViewPlugin;
		int i = requestId;
		// This fallback runs when no window was given or its view has neither plugin. The first
		// view whose hashCode() matches requestId is used. If that view has no plugin either, the
		// search stops and "success" stays "0".
		if (browserWebViewPlugin2 == null) {
			Iterator<BrowserWebView> it = WebContainerManager.getInstance().getAllWebViews().iterator();
			while (true) {
				if (!it.hasNext()) {
					break;
				}
				BrowserWebView webView = it.next();
				if (webView.hashCode() == i) {
					ADBlockPlugin browserWebViewPlugin3 = webView.getPlugin(AdFilterPlugin.class);
					if (browserWebViewPlugin3 == null) {
						browserWebViewPlugin3 = webView.getPlugin(ADBlockPlugin.class);
					}
					browserWebViewPlugin2 = browserWebViewPlugin3;
					break;
				}
			}
		}
		JSONObject jsonO = new JSONObject();
		try {
			jsonO.put("success", browserWebViewPlugin2 == null ? "0" : "1");
		} catch (JSONException ignored) {
		}
		// Patterns are applied only when params exist and "patterns" is non-empty, and
		// pattern_type defaults to 0. A found plugin with empty patterns still reports "1".
		if (browserWebViewPlugin2 != null && jSONObject != null) {
			String optString = jSONObject.optString("patterns");
			int optInt = jSONObject.optInt("pattern_type", 0);
			if (!TextUtils.isEmpty(optString)) {
				browserWebViewPlugin2.setBlockNavigation(i, optInt, optString);
			}
		}
		callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonO));
	}
}
