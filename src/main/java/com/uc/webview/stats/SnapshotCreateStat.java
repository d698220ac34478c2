/*
 * Holds one snapshot-creation record of a key, three numbers and a snapshot URL, registered as
 * type "snapsh_creat" when the class initializes. The constructor caps both strings at 128
 * characters, and copy rebuilds through it. estimateSize caches a base of 25 plus per-field sizes
 * in cachedSize, and reset clears every field and that cache. toMap writes the five fields under
 * "_key", "_usnap", "_ccti", "_ccre" and "_surl" for StatsItem.format.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * 快照创建
 * 
 */
public final class SnapshotCreateStat extends StatsItem {
	/**
	 * 输出类型。
	 */
	public static final StatsType snapshotCreateType = new StatsType("snapsh_creat");
	static {
		StatsManager.registerType(snapshotCreateType);
	}

	/**
	 * key
	 */
	public String key;

	/**
	 * Snapshot 使用
	 */
	public long snapshotUsage;

	/**
	 * 提交时间戳
	 */
	public long commitTimeStamp;

	/**
	 * 提交重试次数
	 */
	public long commitRetry;


	/**
	 * 快照URL
	 */
	public String snapshotUrl;

	/**
	 * 构造器。
	 */
	public SnapshotCreateStat(String key, long snapshotUsage, long commitTimeStamp, long commitRetry,
			String snapshotUrl) {
		this.snapshotUsage = snapshotUsage;
		this.commitTimeStamp = commitTimeStamp;
		this.commitRetry = commitRetry;
		// 限制长度。
		if (key != null && key.length() > 128) {
			this.key = key.substring(0, 128);
		} else {
			this.key = key;
		}
		// 限制长度。
		if (snapshotUrl != null && snapshotUrl.length() > 128) {
			this.snapshotUrl = snapshotUrl.substring(0, 128);
		} else {
			this.snapshotUrl = snapshotUrl;
		}
	}

	@Override
	public final StatsItem copy() {
		return new SnapshotCreateStat(key, snapshotUsage, commitTimeStamp, commitRetry, snapshotUrl);
	}

	@Override
	public final StatsType getType() {
		return snapshotCreateType;
	}
	
	@Override
	public final int estimateSize() {
		// Summed once while cachedSize is 0, then returned unchanged until reset zeroes it.
		if (cachedSize == 0) {
			// Must stay equal to baseSize().
			cachedSize += 25;
			cachedSize += StatsUtils.stringLength(key);
			cachedSize += StatsUtils.digitCount(snapshotUsage);
			cachedSize += StatsUtils.digitCount(commitTimeStamp);
			cachedSize += StatsUtils.digitCount(commitRetry);
			cachedSize += StatsUtils.stringLength(snapshotUrl);
		}
		return cachedSize;
	}

	@Override
	public final int baseSize() {
		return 25;
	}

	@Override
	public final void reset() {
		this.key = null;
		this.snapshotUsage = 0;
		this.commitTimeStamp = 0;
		this.commitRetry = 0;
		this.snapshotUrl = null;
		// Zeroing cachedSize makes estimateSize recompute for the next values.
		this.cachedSize = 0;
	}


	/**
	 * Key id
	 */
	private static final String T_KEY = "_key";

	/**
	 * SnapshotUsage snapshot 使用
	 */
	private static final String T_SNAPSHOT_USAGE = "_usnap";

	/**
	 * CommitTime 提交时间戳
	 */
	private static final String T_COMMIT_TIME = "_ccti";
	
	/**
	 * CommitRetry 提交重试次数
	 */
	private static final String T_COMMIT_RETRY = "_ccre";
	
	/**
	 * Url 快照地址
	 */
	private static final String T_URL = "_surl";
		
	@Override
	public final HashMap toMap() {
		HashMap map = new HashMap();
		// Null strings map to "" so both text keys are always present.
		String key = this.key == null ? "" : this.key;
		String snapshotUrl = this.snapshotUrl == null ? "" : this.snapshotUrl;
		
		map.put(T_KEY, key);
		map.put(T_SNAPSHOT_USAGE, String.valueOf(snapshotUsage));
		map.put(T_COMMIT_TIME, String.valueOf(commitTimeStamp));
		map.put(T_COMMIT_RETRY, String.valueOf(commitRetry));
		map.put(T_URL, snapshotUrl);
		return map;
	}

	@Override
	public final String toString() {
		// Same literal as the name given to snapshotCreateType.
		return StatsItem.format("snapsh_creat", toMap());
	}
}
