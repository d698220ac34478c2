/*
 * Orders LayerInfo objects by ascending level: levels 3 and 1 give 2, which is positive, so level
 * 1 sorts first.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import java.util.Comparator;

/**
 * 层信息比较器
 *
 */
public final class LayerInfoComparator implements Comparator {

	/**
	 * 比较函数
	 */
	@Override
	public final int compare(Object a, Object b) {
		int ai = ((LayerInfo) a).getLevel();
		int bi = ((LayerInfo) b).getLevel();
		return ai - bi;
	}
}
