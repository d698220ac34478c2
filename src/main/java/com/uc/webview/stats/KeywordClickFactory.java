/*
 * Builds a KeywordClickStat from the "url" and "txt" attributes, replacing a missing value with ""
 * before the constructor cuts each to 64 characters.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsItemFactory;

import java.util.Map;

/**
 * 关键链接点击 统计信息工厂。
 *
 */
public final class KeywordClickFactory implements StatsItemFactory {
	@Override
	public final StatsItem create(Map attrMap) {
		String url = (String) attrMap.get("url");
		url = url == null ? "" : url;
		String linkText = (String) attrMap.get("txt");
		linkText = linkText == null ? "" : linkText;

		return new KeywordClickStat(url, linkText);
	}
}
