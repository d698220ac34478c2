/*
 * Exposes DLNA media control as static calls, each forwarding to DMCImpl, so all callers share one
 * controller. acquire and release are aliases for open and close. The four-argument start sends a
 * whole push as setUrl, then start, then an optional seek. Listeners added here get device and
 * action callbacks; the dialog matches the action names below against them.
 */
package com.uc.apollo.media.dlna;

import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.media.dlna.privy.DMCImpl;

@KeepForRuntime
public class DLNAMediaController {
	/**
	 * These strings are the actionName values that listener callbacks are compared against, for
	 * example SET_URL and then START while a push is pending.
	 */
	@KeepForRuntime
	public interface ActionName {
		final static String START = "Start";
		final static String SEEK = "Seek";
		final static String STOP = "Stop";
		final static String PAUSE = "Pause";
		final static String SET_URL = "SetUrl";
	}

	public static boolean enable() {
		return DMCImpl.enable();
	}

	public static void addListener(final DLNAMediaControllerListener listener) {
		DMCImpl.addListener(listener);
	}

	public static void removeListener(final DLNAMediaControllerListener listener) {
		DMCImpl.removeListener(listener);
	}

	public static void acquire() {
		open();
	}

	public static void release() {
		close();
	}

	public static void open() {
		DMCImpl.open();
	}

	public static void close() {
		DMCImpl.close();
	}

	public static void refresh() {
		DMCImpl.refresh();
	}

	public static void setUrl(final String deviceID, final String url) {
		setUrl(deviceID, url, null);
	}

	public static void setUrl(final String deviceID, final String url, final String httpHeader) {
		DMCImpl.setUrl(deviceID, url, httpHeader);
	}

	public static void start(final String deviceID) {
		DMCImpl.start(deviceID);
	}

	public static void seek(final String deviceID, int sec) {
		DMCImpl.seek(deviceID, sec);
	}

	public static void pause(final String deviceID) {
		DMCImpl.pause(deviceID);
	}

	public static void stop(final String deviceID) {
		DMCImpl.stop(deviceID);
	}

	public static void start(final String deviceID, final String url, final int sec) {
		start(deviceID, url, sec, null);
	}

	/**
	 * The URL is set before start is sent, and seek is sent only for sec above zero, so sec 0
	 * plays from the beginning.
	 */
	public static void start(final String deviceID, final String url, final int sec, final String httpHeader) {
		setUrl(deviceID, url, httpHeader);
		start(deviceID);
		if (sec > 0) {
			seek(deviceID, sec);
		}
	}

	public static void updateDuration(String devID) {
		DMCImpl.updateDuration(devID);
	}

	public static void updateCurrentPosition(String devID) {
		DMCImpl.updateCurrentPosition(devID);
	}

	public static DLNADevInfo[] getDLNADevInfos() {
		return DMCImpl.getDLNADevInfos();
	}

	public static int getDLNADevInfoCount() {
		return DMCImpl.devInfos().size();
	}
}
