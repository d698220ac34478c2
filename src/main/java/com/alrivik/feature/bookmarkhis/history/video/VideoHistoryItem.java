package com.alrivik.feature.bookmarkhis.history.video;

import video.model.VideoItem;

/**
 * This pairs a VideoItem with a list position and a status code. The state stays null until
 * setState is called.
 */
public class VideoHistoryItem {
	private VideoItem state = null;
	private int position, status;
	/** Where the item sits in the date-grouped list: its date group and its index in that group. */
	private int groupIndex, childIndex;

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

	/** The video entry (same as getState). */
	public VideoItem getItem() {
		return getState();
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getChildIndex() {
		return childIndex;
	}

	public void setChildIndex(int childIndex) {
		this.childIndex = childIndex;
	}
}
