/*
 * Answers page JavaScript with UNKNOWN_ERROR and the message "file_paths is invalid", and does
 * nothing when no callback was given.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import jssdk.JsCallback;

public final class InvalidFilePathsRunnable implements Runnable {
	public final JsCallback callback;

	public InvalidFilePathsRunnable(JsCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		JsCallback callback = this.callback;
		if (callback != null) {
			callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "file_paths is invalid"));
		}
	}
}
