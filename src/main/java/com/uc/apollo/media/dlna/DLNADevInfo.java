/*
 * Holds what is known about one DLNA device as public mutable fields: identity, model details,
 * icons, the current media URL, duration, position and playback state. Equality and hashing use
 * only ID, so two instances with the same non-null ID are the same device, and an instance with a
 * null ID equals only itself.
 */
package com.uc.apollo.media.dlna;

import com.uc.apollo.annotation.KeepForRuntime;

@KeepForRuntime
public class DLNADevInfo {
	@KeepForRuntime
	public static class DevIcon {
		public String url;
		public int height, width;
	}

	@KeepForRuntime
	public enum State {
		UNKNOWN,// unknown
		STOPPED,// stopped
		PAUSED,// paused
		PLAYING; // playing
	}

	public DLNADevInfo() {

	}

	public DLNADevInfo(String id) {
		ID = id;
	}

	@Override
	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DLNADevInfo) || ID == null)
			return false;
		return ID.equals(((DLNADevInfo) o).ID);
	}

	/**
	 * Clears only the media fields; identity, icons and state stay as they are.
	 */
	public void reset() {
		url = null;
		duration = currentPosition = 0;
	}

	/**
	 * An ID alone is not enough: some media sign is also needed, and any state but STOPPED counts,
	 * including the initial UNKNOWN.
	 */
	public boolean valid() {
		return ID != null && (url != null && url.length() > 0
				|| duration > 0 || currentPosition > 0 || state != State.STOPPED);
	}

	public String ID;
	public String name;
	public String url;
	public String manufacturer;
	public String modelName;
	public String modelDescription;
	public String modelNumber;
	public int duration;
	public int currentPosition;
	public DevIcon[] icons;

	public State state = State.UNKNOWN;
}
