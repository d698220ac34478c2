/*
 * Carries one history item together with its group index and its child index inside that group.
 * The adapter builds these for row data and for selection results.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;

public class HistoryItemHolder {
	private int groupPosition;
	private int childPosition;
	private HistoryItem item = null;

	public int getChildPosition() {
		return childPosition;
	}

	public HistoryItem getItem() {
		return item;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}

	public void setItem(HistoryItem item) {
		this.item = item;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public HistoryItem getHistoryItem() {
		return getItem();
	}

	public int getGroupIndex() {
		return getGroupPosition();
	}

	public int getChildIndex() {
		return getChildPosition();
	}

	/**
	 * Returns the index inside the group, not a position counted across all groups.
	 */
	public int getPosition() {
		return getChildPosition();
	}
}
