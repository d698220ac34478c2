package com.alrivik.feature.study.main;

import android.text.TextUtils;

import app.screenshot.ScreenshotCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * On each screenshot, logs the window below the current one.
 */
class WindowEventListener implements ScreenshotCallback {
	final WindowLogger owner;

	WindowEventListener(WindowLogger owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String imagePath, boolean success) {
		// Screenshots without a file path are ignored.
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		// The window is looked up at callback time and logging runs on thread pool 2.
		ThreadManager.post(2, new WindowLogTask(this, WindowLogger.getWindowManager(owner)
				.getPreviousWindow(WindowLogger.getWindowManager(owner).getCurrentWindow())));
	}
}
