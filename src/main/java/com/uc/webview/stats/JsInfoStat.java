/*
 * Holds one JavaScript-info record, registered with StatsManager as type "jsi" when the class
 * initializes. The constructor stores two numbers and six strings, cutting each string to its own
 * length limit, and copy rebuilds through that same constructor. reset clears every field and
 * cachedSize. estimateSize sums a fixed base of 35 with a size per field, once, and toMap produces
 * eight underscore-prefixed entries that toString hands to StatsItem.format. isMergeable returns
 * false for this type.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * Js信息统计。
 */
public final class JsInfoStat extends StatsItem {
	/**
	 * 输出类型。
	 */
	public static final StatsType jsInfoType = new StatsType("jsi");

	static {
		StatsManager.registerType(jsInfoType);
	}

	/**
	 * 错误信息
	 */
	public String errorDetail;

	/**
	 * 进程名：
	 */
	public String processName;

	/**
	 * 线程名：
	 */
	public String threadName;

	/**
	 * PV
	 */
	public long jsPv;

	/**
	 * 版本
	 */
	public String jsVersion;

	/**
	 * js对内版本号
	 */
	public long jsVersionIndex;

	/**
	 * JsId
	 */
	public String jsId;

	/**
	 * 版本
	 */
	public String appVersion;

	/**
	 * 构造器。
	 */
	public JsInfoStat(long jsPv, long jsVersionIndex, String errorDetail, String processName, String threadName, String jsVersion,
					  String jsId, String appVersion) {
		this.jsPv = jsPv;
		this.jsVersionIndex = jsVersionIndex;
		// 限制长度。
		if (errorDetail != null && errorDetail.length() > 64) {
			this.errorDetail = errorDetail.substring(0, 64);
		} else {
			this.errorDetail = errorDetail;
		}
		// 限制长度。
		if (processName != null && processName.length() > 64) {
			this.processName = processName.substring(0, 64);
		} else {
			this.processName = processName;
		}
		// 限制长度。
		if (threadName != null && threadName.length() > 32) {
			this.threadName = threadName.substring(0, 32);
		} else {
			this.threadName = threadName;
		}
		// 限制长度。
		if (jsVersion != null && jsVersion.length() > 16) {
			this.jsVersion = jsVersion.substring(0, 16);
		} else {
			this.jsVersion = jsVersion;
		}
		// 限制长度。
		if (jsId != null && jsId.length() > 24) {
			this.jsId = jsId.substring(0, 24);
		} else {
			this.jsId = jsId;
		}
		// 限制长度。
		if (appVersion != null && appVersion.length() > 32) {
			this.appVersion = appVersion.substring(0, 32);
		} else {
			this.appVersion = appVersion;
		}
	}

	@Override
	public final StatsItem copy() {
		// The stored values are already within their limits, so passing them back through the
		// constructor leaves them unchanged.
		return new JsInfoStat(jsPv, jsVersionIndex, errorDetail, processName, threadName, jsVersion, jsId, appVersion);
	}

	@Override
	public final StatsType getType() {
		return jsInfoType;
	}

	@Override
	public final void reset() {
		errorDetail = null;
		processName = null;
		threadName = null;
		jsPv = 0;
		jsVersion = null;
		jsVersionIndex = 0;
		jsId = null;
		appVersion = null;
		// Clearing cachedSize makes the next estimateSize call recompute instead of returning the
		// size of the cleared values.
		cachedSize = 0;
	}

	/**
	 * 错误信息
	 */
	private static final String ERROR_DETAIL = "_ebd";

	/**
	 * 进程名字
	 */
	private static final String PROCESS_NAME = "_prc";

	/**
	 * 线程名字
	 */
	private static final String THREAD_NAME = "_thr";

	/**
	 * 访问页面数
	 */
	private static final String JS_PV = "_jpv";


	/**
	 * js对外版本名称
	 */
	private static final String JS_VERSION = "_jsv";

	/**
	 * js对内版本号
	 */
	private static final String JS_VERSION_INDEX = "_jsvi";

	/**
	 * Js的标识
	 */
	private static final String JS_ID = "_jsid";

	/**
	 * 版本
	 */
	private static final String APP_VERSION = "_aver";

	@Override
	public final HashMap toMap() {
		HashMap map = new HashMap();
		// Null fields, as left by reset, are written as "" so that all eight keys are always
		// present in the map.
		String errorDetail = this.errorDetail == null ? "" : this.errorDetail;
		String processName = this.processName == null ? "" : this.processName;
		String threadName = this.threadName == null ? "" : this.threadName;
		String jsVersion = this.jsVersion == null ? "" : this.jsVersion;
		String jsId = this.jsId == null ? "" : this.jsId;
		String appVersion = this.appVersion == null ? "" : this.appVersion;

		map.put(ERROR_DETAIL, errorDetail);
		map.put(PROCESS_NAME, processName);
		map.put(THREAD_NAME, threadName);
		map.put(JS_PV, String.valueOf(jsPv));
		map.put(JS_VERSION, jsVersion);
		map.put(JS_VERSION_INDEX, String.valueOf(jsVersionIndex));
		map.put(JS_ID, jsId);
		map.put(APP_VERSION, appVersion);

		return map;
	}

	@Override
	public final int estimateSize() {
		// The total is computed only while cachedSize is 0. Later calls return the stored value
		// until reset clears it.
		if (cachedSize == 0) {
			// Must stay equal to baseSize().
			cachedSize += 35;

			cachedSize += StatsUtils.stringLength(errorDetail);
			cachedSize += StatsUtils.stringLength(processName);
			cachedSize += StatsUtils.stringLength(threadName);
			cachedSize += StatsUtils.digitCount(jsPv);
			cachedSize += StatsUtils.stringLength(jsVersion);
			cachedSize += StatsUtils.digitCount(jsVersionIndex);
			cachedSize += StatsUtils.stringLength(jsId);
			cachedSize += StatsUtils.stringLength(appVersion);
		}
		return cachedSize;
	}

	@Override
	public final int baseSize() {
		return 35;
	}

	@Override
	public final boolean isMergeable() {
		return false;
	}

	@Override
	public final String toString() {
		// "jsi" must match the name given to jsInfoType.
		return StatsItem.format("jsi", toMap());
	}
}
