/*
 * Builds a PageBackupStat from an attribute map holding 22 numeric and 6 text attributes. Numbers
 * go through StatsUtils.getLongOrDefault with 0 as the fallback argument, and text values are cast
 * to String with null replaced by "". All 28 values are then passed by position to the
 * PageBackupStat constructor.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsItemFactory;

import java.util.Map;

/**
 * 页面备份统计信息工厂。
 * 
 */
public final class PageBackupFactory implements StatsItemFactory {
	@Override
	public final StatsItem create(Map attrMap) {

		long cacheCount = StatsUtils.getLongOrDefault(attrMap, "cc", 0);
		long commitCount = StatsUtils.getLongOrDefault(attrMap, "co", 0);
		
		long errorCount = StatsUtils.getLongOrDefault(attrMap, "ec", 0);
		long exceptionCount = StatsUtils.getLongOrDefault(attrMap, "ex", 0);
		long slowValue = StatsUtils.getLongOrDefault(attrMap, "sv", 0);
		long resourceCount = StatsUtils.getLongOrDefault(attrMap, "rc", 0);
		// "sc" is read as text, not a number, and the stat keeps it as a String capped at 64
		// characters.
		String scriptCount = (String) attrMap.get("sc");
		scriptCount = scriptCount == null ? "" : scriptCount;
		String errorDetailLabel = (String) attrMap.get("edl");
		errorDetailLabel = errorDetailLabel == null ? "" : errorDetailLabel;
		String errorBodyLabel = (String) attrMap.get("ebl");
		errorBodyLabel = errorBodyLabel == null ? "" : errorBodyLabel;
		String lengthLabel = (String) attrMap.get("len");
		lengthLabel = lengthLabel == null ? "" : lengthLabel;

		long sourceType = StatsUtils.getLongOrDefault(attrMap, "src", 0);
		long errorSize = StatsUtils.getLongOrDefault(attrMap, "es", 0);
		long firstPaint = StatsUtils.getLongOrDefault(attrMap, "fp", 0);
		long paintTime = StatsUtils.getLongOrDefault(attrMap, "pt", 0);
		long allWait = StatsUtils.getLongOrDefault(attrMap, "aw", 0);
		long waitLoadCount = StatsUtils.getLongOrDefault(attrMap, "wlc", 0);
		long cmCount = StatsUtils.getLongOrDefault(attrMap, "cmc", 0);
        // The "nt" value fills navType, which is passed between cmCount and time0.
        long navType =  StatsUtils.getLongOrDefault(attrMap, "nt",0);

		// 导航过程
		long time0 = StatsUtils.getLongOrDefault(attrMap, "t0", 0);
		long time1 = StatsUtils.getLongOrDefault(attrMap, "t1", 0);
		long time1Load = StatsUtils.getLongOrDefault(attrMap, "t1l", 0);
		long firstPaintTime = StatsUtils.getLongOrDefault(attrMap, "fpt", 0);
		long time2 = StatsUtils.getLongOrDefault(attrMap, "t2", 0);
		long time3 = StatsUtils.getLongOrDefault(attrMap, "t3", 0);
		long scriptCostTime = StatsUtils.getLongOrDefault(attrMap, "sct", 0);
		long totalTime = StatsUtils.getLongOrDefault(attrMap, "time", 0);
		String pageUrl = (String) attrMap.get("url");
		pageUrl = pageUrl == null ? "" : pageUrl;
		String frameId = (String) attrMap.get("frmid");
		frameId = frameId == null ? "" : frameId;

		// The constructor takes 22 longs and 6 strings by position. Swapping two longs still
		// compiles, so this order must be checked against the constructor's parameter list and
		// against copy().
		return new PageBackupStat(cacheCount, commitCount, errorCount, exceptionCount, slowValue, resourceCount, scriptCount, errorDetailLabel, errorBodyLabel,
																							  lengthLabel, sourceType, errorSize, firstPaint, paintTime, allWait,
																							  waitLoadCount, cmCount, navType, time0,time1, time1Load,
																							  firstPaintTime, time2, time3, scriptCostTime, totalTime, pageUrl, frameId);
	}
}
