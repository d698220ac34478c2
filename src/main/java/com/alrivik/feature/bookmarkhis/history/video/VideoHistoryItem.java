package com.alrivik.feature.bookmarkhis.history.video;

import video.model.VideoItem;

/**
 * This pairs a VideoItem with a list position and a status code. The state stays null until
 * setState is called.
 */
public class VideoHistoryItem {
	private VideoItem state = null;
	private int position, status;

	public int getPosition() {
		return position;
	}

	public VideoItem getState() {
		return state;
	}

	public int getStatus() {
		return status;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setState(VideoItem state) {
		this.state = state;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
