package com.uc.apollo.media.dlna;

/**
 * What the DLNA push dialog needs from the local player: its values by name ("pos", "url",
 * "httpHeaders") and a way to pause it once the video plays on the remote device.
 */
public interface MediaPlayerControl {
	String get(String identifier);

	void pause();
}
