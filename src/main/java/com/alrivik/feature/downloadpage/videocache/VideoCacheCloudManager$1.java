/*
 * A Runnable that moves VideoCacheCloudManager's pending list forward by one item. Once the list
 * is empty it sets the show-tips flag instead.
 */
package com.alrivik.feature.downloadpage.videocache;

import videotask.VideoCacheTask;

import java.util.ArrayList;

class VideoCacheCloudManager$1 implements Runnable {
	final VideoCacheCloudManager manager;

	VideoCacheCloudManager$1(VideoCacheCloudManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		final VideoCacheCloudManager manager = this.manager;
		if (((ArrayList) VideoCacheCloudManager.getPendingItems(manager)).size() > 0) {
			final VideoCacheTask item = (VideoCacheTask) ((ArrayList) VideoCacheCloudManager.getPendingItems(manager)).get(0);
			// The item becomes current and leaves the list before the save is posted, so the next
			// run takes the following item.
			VideoCacheCloudManager.setCurrentItem(manager, item);
			((ArrayList) VideoCacheCloudManager.getPendingItems(manager)).remove(0);
			// The save runs 500 ms later on the manager's worker handler, not during this call.
			VideoCacheCloudManager.getWorkerHandler(manager).postDelayed(new Runnable() {
				@Override
				public void run() {
					VideoCacheCloudManager.saveItemToCloud(VideoCacheCloudManager$1.this.manager, item);
				}
			}, 500L);
		} else {
			VideoCacheCloudManager.setShowTips(manager, true);
		}
	}
}
