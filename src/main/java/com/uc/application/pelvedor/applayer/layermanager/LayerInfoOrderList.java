/*
 * Holds the level slots in a list kept sorted by level and re-sorted on every add; a lookup by
 * level creates the slot when it is missing, so it never returns null.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 层信息数组队列
 *
 */
class LayerInfoOrderList extends ArrayList<LayerInfo> {
	public static final int INITIAL_LEVEL = 0;

	/**
	 * 获取指定层级的层信息
	 */
	LayerInfo findLayerInfoByLevel(int level) {
		Iterator<LayerInfo> iterator = iterator();
		while (iterator.hasNext()) {
			LayerInfo tmpInfo = iterator.next();
			if (tmpInfo.getLevel() == level) {
				return tmpInfo;
			}
		}

		// 如果不存在，新建一个
		LayerInfo layerInfo = new LayerInfo(level);
		// Going through the overridden add keeps the list sorted; e.g. adding level 2 to levels 1
		// and 3 places it between them.
		add(layerInfo);
		return layerInfo;
	}

	@Override
	public boolean add(LayerInfo object) {
		boolean result = super.add(object);

		// 按层级排序
		Collections.sort(this, new LayerInfoComparator());
		return result;
	}
}
