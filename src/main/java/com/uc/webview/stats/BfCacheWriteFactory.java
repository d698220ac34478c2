/*
 * Builds a BfCacheWriteStat from an attribute map, reading the two counts under "c" and "m" with 0
 * as the fallback argument, and the hash under "h".
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsItemFactory;

import java.util.Map;

/**
 * Cache写入或复用
 * 
 */
public final class BfCacheWriteFactory implements StatsItemFactory {
	@Override
	public final StatsItem create(Map attrMap) {
		long cacheCount = StatsUtils.getLongOrDefault(attrMap, "c", 0);
		long missCount = StatsUtils.getLongOrDefault(attrMap, "m", 0);
		// A non-null value under "h" that is not a String makes this cast throw
		// ClassCastException, while a missing one becomes "".
		String hash = (String) attrMap.get("h");
		hash = hash == null ? "" : hash;

		return new BfCacheWriteStat(hash, cacheCount, missCount);
	}
}
