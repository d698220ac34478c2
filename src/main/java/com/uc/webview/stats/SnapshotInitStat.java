/*
 * Holds one snapshot-initialization record of four numbers and a key, registered as type
 * "snapsh_init" when the class initializes. Unlike the creation record, the key is the last
 * constructor argument and is capped at 128 characters. estimateSize caches a base of 24 plus
 * per-field sizes, and reset clears everything. toMap writes "_key", "_ssiz", "_siti", "_sire" and
 * "_sibd" for StatsItem.format.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * 快照初始化
 * 
 */
public final class SnapshotInitStat extends StatsItem {
	/**
	 * 输出类型。
	 */
	public static final StatsType snapshotInitType = new StatsType("snapsh_init");
	static {
		StatsManager.registerType(snapshotInitType);
	}

	/**
	 * key
	 */
	public String key;

	/**
	 * Snapshot 大小
	 */
	public long snapshotSize;

	/**
	 * 初始化时间戳
	 */
	public long initTime;

	/**
	 * 初始化重试次数
	 */
	public long initRetry;

	/**
	 * 初始化字节数据
	 */
	public long initBytes;

	/**
	 * 构造器。
	 */
	public SnapshotInitStat(long snapshotSize, long initTime, long initRetry, long initBytes, String key) {
		// The numbers are stored as given, and only the key is truncated.
		this.snapshotSize = snapshotSize;
		this.initTime = initTime;
		this.initRetry = initRetry;
		this.initBytes = initBytes;
		// 限制长度。
		if (key != null && key.length() > 128) {
			this.key = key.substring(0, 128);
		} else {
			this.key = key;
		}
	}

	@Override
	public final StatsItem copy() {
		// The key goes last here, matching this constructor's parameter order.
		return new SnapshotInitStat(snapshotSize, initTime, initRetry, initBytes, key);
	}

	@Override
	public final StatsType getType() {
		return snapshotInitType;
	}
	
	@Override
	public final int estimateSize() {
		// Built once while cachedSize is 0, then reused until reset sets it back to 0.
		if (cachedSize == 0) {
			// Must stay equal to baseSize().
			cachedSize += 24;
			cachedSize += StatsUtils.stringLength(key);
			cachedSize += StatsUtils.digitCount(snapshotSize);
			cachedSize += StatsUtils.digitCount(initTime);
			cachedSize += StatsUtils.digitCount(initRetry);
			cachedSize += StatsUtils.digitCount(initBytes);
		}
		return cachedSize;
	}

	@Override
	public final int baseSize() {
		return 24;
	}

	@Override
	public final void reset() {
		this.key = null;
		this.snapshotSize = 0;
		this.initTime = 0;
		this.initRetry = 0;
		this.initBytes = 0;
		this.cachedSize = 0;
	}


	/**
	 * Key id
	 */
	private static final String T_KEY = "_key";

	/**
	 * SnapsshotSize snapshot 大小
	 */
	private static final String T_SNAPSHOT_SIZE = "_ssiz";

	/**
	 * InitTime 初始化时间戳
	 */
	private static final String T_INIT_TIME = "_siti";
	
	/**
	 * InitRetry 初始化重试次数
	 */
	private static final String T_INIT_RETRY = "_sire";
	
	/**
	 * initByte 初始化字节数据
	 */
	private static final String T_INIT_BYTES = "_sibd";
		
	@Override
	public final HashMap toMap() {
		HashMap map = new HashMap();
		String key = this.key == null ? "" : this.key;
		
		map.put(T_KEY, key);
		map.put(T_SNAPSHOT_SIZE, String.valueOf(snapshotSize));
		map.put(T_INIT_TIME, String.valueOf(initTime));
		map.put(T_INIT_RETRY, String.valueOf(initRetry));
		map.put(T_INIT_BYTES, String.valueOf(initBytes));
		return map;
	}

	@Override
	public final String toString() {
		// Must match the name given to snapshotInitType.
		return StatsItem.format("snapsh_init", toMap());
	}
}
