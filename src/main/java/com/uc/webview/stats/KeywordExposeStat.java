/*
 * Same shape as the click record but registered as type "keyword_hyperlink_expose". It holds a URL
 * and link text, each cut to 64 characters by the constructor. estimateSize uses an 8-character
 * base, and reset clears the strings and cachedSize. toMap emits "_url" and "_txt" for
 * StatsItem.format.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * 关键信息曝光统计
 * 
 */
public final class KeywordExposeStat extends StatsItem {
	/**
	 * 输出类型。
	 */
	public static final StatsType keywordExposeType = new StatsType("keyword_hyperlink_expose");
	static {
		StatsManager.registerType(keywordExposeType);
	}

	/**
	 * url
	 */
	public String url;

	/**
	 * 链接文字
	 */
	public String linkText;

	/**
	 * 构造器。
	 */
	public KeywordExposeStat(String url, String linkText) {
		// 限制长度。
		if (url != null && url.length() > 64) {
			this.url = url.substring(0, 64);
		} else {
			this.url = url;
		}
		// 限制长度。
		if (linkText != null && linkText.length() > 64) {
			this.linkText = linkText.substring(0, 64);
		} else {
			this.linkText = linkText;
		}
	}

	@Override
	public final StatsItem copy() {
		return new KeywordExposeStat(url, linkText);
	}

	@Override
	public final StatsType getType() {
		return keywordExposeType;
	}
	
	@Override
	public final int estimateSize() {
		// Built once while cachedSize is 0. Later calls return the stored total until reset zeroes
		// it.
		if (cachedSize == 0) {
			// Must stay equal to baseSize().
			cachedSize += 8;
			cachedSize += StatsUtils.stringLength(url);
			cachedSize += StatsUtils.stringLength(linkText);
		}
		return cachedSize;
	}

	@Override
	public final int baseSize() {
		return 8;
	}
	
	@Override
	public final void reset() {
		this.url = null;
		this.linkText = null;
		this.cachedSize = 0;
	}

	/**
	 * Url 地址
	 */
	private static final String T_URL = "_url";

	/**
	 * LinkText 链接文字
	 */
	private static final String T_LINK_TEXT = "_txt";
	
	@Override
	public final HashMap toMap() {
		HashMap map = new HashMap();
		String url = this.url == null ? "" : this.url;
		String linkText = this.linkText == null ? "" : this.linkText;

		map.put(T_URL, url);
		map.put(T_LINK_TEXT, linkText);

		return map;
	}

	@Override
	public final String toString() {
		// Same literal as the name given to keywordExposeType.
		return StatsItem.format("keyword_hyperlink_expose", toMap());
	}
}
