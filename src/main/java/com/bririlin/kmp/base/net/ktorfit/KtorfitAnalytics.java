/*
 * Builds one analytics event for each finished Ktorfit request. Request details, current account
 * state, connectivity and a timestamp are flattened into string properties and sent to
 * StatDispatcher under a fixed event name.
 */
package com.bririlin.kmp.base.net.ktorfit;

import account.AccountFacade;

import airship.callback.StatDispatcher;

import com.bririlin.kmp.base.net.HttpServiceLocator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tracking for Ktorfit request results.
 */
public final class KtorfitAnalytics {
	@NotNull
	public static final KtorfitAnalytics INSTANCE = new KtorfitAnalytics();

	private KtorfitAnalytics() {
	}

	/**
	 * Booleans become "1" or "0" and numbers go through String.valueOf. Host, uid and session id
	 * fall back to empty strings, while channelId, path and message are stored as given, possibly
	 * null.
	 */
	public final void trackRequestEnd(@Nullable String channelId, @Nullable String path, @Nullable String host, boolean isRetry, int code, @Nullable String message, boolean success, long cost) {
		Map<String, String> props = new LinkedHashMap();
		props.put("ev_ct", "visual");
		props.put("chid", channelId);
		props.put("path", path);
		props.put("host", host != null ? host : "");
		props.put("is_retry", isRetry ? "1" : "0");
		props.put("code", String.valueOf(code));
		props.put("msg", message);
		AccountFacade account = AccountFacade.INSTANCE;
		String netStr = account.getUid();
		props.put("user_id", netStr != null ? netStr : "");
		netStr = account.getSessionId();
		props.put("kp", netStr != null ? netStr : "");
		props.put("is_login", account.isLoggedIn() ? "1" : "0");
		props.put("success", success ? "1" : "0");
		props.put("cost", String.valueOf(cost));
		props.put("connected", HttpServiceLocator.getNetService().isConnected() ? "1" : "0");
		// c_time is the wall-clock time when reporting, separate from the caller-supplied cost.
		props.put("c_time", String.valueOf(System.currentTimeMillis()));
		StatDispatcher.INSTANCE.onEvent("ktorfit_common_api_request_end", props);
	}
}
