/*
 * Holds one record of two counters and a hash, registered with StatsManager as type "bfcache_w"
 * when the class initializes. The constructor caps the hash at 128 characters. estimateSize stores
 * its total in the inherited cachedSize field, and reset zeroes every field including that cache.
 * toMap turns the fields into underscore-prefixed string entries, which toString passes to
 * StatsItem.format.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * 后退cache写入或复用
 * 
 */
public final class BfCacheWriteStat extends StatsItem {
	/**
	 * 输出类型。
	 */
	public static final StatsType bfCacheWriteType = new StatsType("bfcache_w");
	static {
		// A static initializer runs once, on class initialization, so the type is registered
		// before any instance is built.
		StatsManager.registerType(bfCacheWriteType);
	}

	/**
	 * cache 写入次数
	 */
	public long cacheCount;

	/**
	 * cache 丢失次数
	 */
	public long missCount;

	/**
	 * cache hash值
	 */
	public String hash;

	/**
	 * 构造器。
	 */
	public BfCacheWriteStat(String hash, long cacheCount, long missCount ) {
		this.cacheCount = cacheCount;
		this.missCount = missCount;
		// 限制长度。
		if (hash != null && hash.length() > 128) {
			this.hash = hash.substring(0, 128);
		} else {
			this.hash = hash;
		}
	}

	@Override
	public final StatsItem copy() {
		return new BfCacheWriteStat(hash, cacheCount, missCount);
	}

	@Override
	public final StatsType getType() {
		return bfCacheWriteType;
	}
	
	@Override
	public final int estimateSize() {
		// A zero cachedSize means the size is not yet computed, so the sum is built once and then
		// reused until reset sets it back to 0.
		if (cachedSize == 0) {
			// This base must stay equal to the value returned by baseSize().
			cachedSize += 6;
			cachedSize += StatsUtils.digitCount(cacheCount);
			cachedSize += StatsUtils.digitCount(missCount);
			cachedSize += StatsUtils.stringLength(hash);
		}
		return cachedSize;
	}

	@Override
	public final int baseSize() {
		return 6;
	}

	@Override
	public final void reset() {
		this.cacheCount = 0;
		this.missCount = 0;
		this.hash = null;
		this.cachedSize = 0;
	}


	/**
	 * CacheCount cache 写入次数
	 */
	private static final String T_CACHE_COUNT = "_c";

	/**
	 * MissCount cache 丢失次数
	 */
	private static final String T_MISS_COUNT = "_m";
	
	/**
	 * CacheKey cache hash 值
	 */
	private static final String T_CACHE_KEY = "_h";

	@Override
	public final HashMap toMap() {
		HashMap map = new HashMap();
		String cacheKey = this.hash == null ? "" : this.hash;
		
		map.put(T_CACHE_COUNT, String.valueOf(cacheCount));
		map.put(T_MISS_COUNT, String.valueOf(missCount));
		map.put(T_CACHE_KEY, cacheKey);
		return map;
	}

	@Override
	public final String toString() {
		// The literal must match the name given to bfCacheWriteType.
		return StatsItem.format("bfcache_w", toMap());
	}
}
