/*
 * Finds or creates, for each page ViewGroup, the map of handlers keyed by name, in the map that
 * LayerManager also gives to ActivityCanvasRegistry. It also finds or adds the
 * AppLayerViewContainer that page handlers draw on, under one of two view ids chosen by
 * PLWSwitches.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.uc.application.pelvedor.applayer.layermanager.view.AppLayerViewContainer;
import com.uc.application.pelvedor.PLWSwitches;

import ui.identity.ViewIdentityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Page 显示View容器缓存
 *
 */
class PageCanvasRegistry {
	private Map<String, Map<String, PopRequestHandler>> cache;

	PageCanvasRegistry(Map<String, Map<String, PopRequestHandler>> map) {
		this.cache = map;
	}

	Map<String, PopRequestHandler> getOrCreateMap(ViewGroup group) {
		// A null group yields null instead of a map.
		if (group == null) {
			return null;
		}

		String groupKey = ViewIdentityUtil.viewGroupIdentity(group);
		Map<String, PopRequestHandler> map = null;

		if (this.cache.containsKey(groupKey)) {
			map = this.cache.get(groupKey);
		} else {
			map = new HashMap<>();
			this.cache.put(groupKey, map);
		}

		return map;
	}

	/**
	 * 如果没有，就创建
	 */
	AppLayerViewContainer getOrCreateContainer(ViewGroup group) {
		// The group must be non-null; findViewById searches the group and all its descendants, so
		// a container anywhere below it is reused.
		AppLayerViewContainer layerContainer = (AppLayerViewContainer) group.findViewById(
				PLWSwitches.isEnabled() ? R.id.page_layermanager_penetrate_webview_container_id : R.id.layermanager_penetrate_webview_container_id
		);

		if (layerContainer != null) {
			return layerContainer;
		}

		// Created with the group's own context, sized to fill the group and brought to front so it
		// draws over the page's other children.
		layerContainer = new AppLayerViewContainer(group.getContext());
		layerContainer.setId(
				PLWSwitches.isEnabled() ? R.id.page_layermanager_penetrate_webview_container_id : R.id.layermanager_penetrate_webview_container_id
		);
		layerContainer.setVisibility(View.VISIBLE);

		group.addView(layerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layerContainer.bringToFront();

		return layerContainer;
	}
}
