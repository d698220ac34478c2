/*
 * Builds a JsInfoStat from an attribute map. Six text attributes are cast to String with null
 * replaced by "", and "jpv" and "jsvi" are read through StatsUtils.getLongOrDefault with 0 as the
 * fallback argument.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsItemFactory;

import java.util.Map;

/**
 * Js信息统计工厂。
 */
public final class JsInfoFactory implements StatsItemFactory {
	@Override
	public final StatsItem create(Map attrMap) {
		String errorDetail = (String) attrMap.get("ebd");
		errorDetail = errorDetail == null ? "" : errorDetail;
		String processName = (String) attrMap.get("prc");
		processName = processName == null ? "" : processName;
		String threadName = (String) attrMap.get("thr");
		threadName = threadName == null ? "" : threadName;
		long jsPv = StatsUtils.getLongOrDefault(attrMap, "jpv", 0);

		String jsVersion = (String) attrMap.get("jsv");
		jsVersion = jsVersion == null ? "" : jsVersion;
		long jsVersionIndex = StatsUtils.getLongOrDefault(attrMap, "jsvi", 0);
		String jsId = (String) attrMap.get("jsid");
		jsId = jsId == null ? "" : jsId;
		String appVersion = (String) attrMap.get("aver");
		appVersion = appVersion == null ? "" : appVersion;
		// The two longs come first here even though they are read in between the strings, so a new
		// field must be placed to match the JsInfoStat constructor's parameter order.
		return new JsInfoStat(jsPv, jsVersionIndex, errorDetail, processName, threadName, jsVersion, jsId, appVersion);
	}
}
