package com.alrivik.feature.study.main;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

// Runnable
public final class ScreenShotLogTask implements
		Runnable {
	/**
	 * Parameters are sent as given; the map is not copied.
	 */
	public final HashMap logParams;

	public ScreenShotLogTask(HashMap params) {
		logParams = params;
	}

	@Override
	public final void run() {
		// Sends the screenshot window report as a custom stat event.
		StatAgent.statCustom(null, 19999, "camera_screen_shot_log", null, null, null, logParams);
	}
}
