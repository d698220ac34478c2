/*
 * Finds or creates, for each Activity, the map of handlers keyed by name; it writes into the map
 * passed in, which LayerManager shares with PageCanvasRegistry.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import android.app.Activity;

import ui.identity.ViewIdentityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity 显示View容器缓存
 *
 */
class ActivityCanvasRegistry {
	private Map<String, Map<String, PopRequestHandler>> cache;

	ActivityCanvasRegistry(Map<String, Map<String, PopRequestHandler>> map) {
		this.cache = map;
	}

	Map<String, PopRequestHandler> getOrCreateMap(Activity activity) {
		// A null activity yields null instead of a map.
		if (activity == null) {
			return null;
		}

		String activityKey = ViewIdentityUtil.activityIdentity(activity);
		Map<String, PopRequestHandler> map = null;

		// Creating the map on a miss means a later call with the same activity identity returns
		// this same map.
		if (this.cache.containsKey(activityKey)) {
			map = this.cache.get(activityKey);
		} else {
			map = new HashMap<>();
			this.cache.put(activityKey, map);
		}

		return map;
	}
}
