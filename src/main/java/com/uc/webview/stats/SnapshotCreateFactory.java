/*
 * Builds a SnapshotCreateStat from "key", "usnap", "ccti", "ccre" and "surl". Missing text values
 * become "", and numbers go through StatsUtils.getLongOrDefault with a fallback of 0.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsItemFactory;

import java.util.Map;

/**
 * 快照创建 统计信息工厂。
 *
 */
public final class SnapshotCreateFactory implements StatsItemFactory {
	@Override
	public final StatsItem create(Map attrMap) {
		String key = (String) attrMap.get("key");
		key = key == null ? "" : key;
		long snapUsage = StatsUtils.getLongOrDefault(attrMap, "usnap", 0);
		long commitTime = StatsUtils.getLongOrDefault(attrMap, "ccti", 0);
		long commitRetry = StatsUtils.getLongOrDefault(attrMap, "ccre", 0);
		String snapshotUrl = (String) attrMap.get("surl");
		snapshotUrl = snapshotUrl == null ? "" : snapshotUrl;

		// "usnap" fills snapshotUsage and "ccti" fills commitTimeStamp in the stat.
		return new SnapshotCreateStat(key, snapUsage, commitTime, commitRetry, snapshotUrl);
	}
}
