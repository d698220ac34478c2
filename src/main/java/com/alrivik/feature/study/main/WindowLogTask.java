package com.alrivik.feature.study.main;

import logging.Logger;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

// Runnable
public final class WindowLogTask implements
		Runnable {
	public final WindowEventListener listener;
	public final AbsWindow window;

	/**
	 * Captures the window when the screenshot arrives, so the log names that window even if the
	 * stack changes later.
	 */
	public WindowLogTask(WindowEventListener l, AbsWindow w) {
		listener = l;
		window = w;
	}

	@Override
	public final void run() {
		AbsWindow w = window;
		WindowEventListener l = listener;

		// A logging failure must not crash the background thread.
		try {
			WindowLogger.logWindowInfo(l.owner, w);
		} catch (Exception e) {
			Logger.logException();
		}

	}
}
