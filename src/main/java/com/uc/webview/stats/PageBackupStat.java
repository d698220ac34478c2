/*
 * Holds one page-backup record: counters, four text labels, timing values for navigation steps, a
 * page URL and a frame id. The type "bkpg" is registered with StatsManager when the class
 * initializes. The factory and copy both call the 28-argument constructor, which stores the longs
 * as given and truncates the six strings. estimateSize sums a base of 99 with a size per field and
 * caches the total in cachedSize, and reset zeroes all of it. toMap writes every field under an
 * underscore-prefixed key, which toString passes to StatsItem.format.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsItem;
import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * 页面备份统计信息。
 * 
 */
public final class PageBackupStat extends StatsItem {
	/**
	 * 输出类型。
	 */
	public static final StatsType pageBackupType = new StatsType("bkpg");
	static {
		// Runs once on class initialization, so registration happens before the first instance is
		// built.
		StatsManager.registerType(pageBackupType);
	}

	/**
	 * 写入cache数量
	 */
	public long cacheCount;

	/**
	 * 操作commit数量
	 */
	public long commitCount;
	
	/**
	 * 错误数量
	 */
	public long errorCount;

	/**
	 * 异常数量
	 */
	public long exceptionCount;
	
	/**
	 * 慢操作计数
	 */
	public long slowValue;

	/**
	 * resource 数量
	 */
	public long resourceCount;

	/**
	 * 脚本计数
	 */
	public String scriptCount;

	/**
	 * 错误详情：
	 */
	public String errorDetailLabel;

	/**
	 * 错误Body：
	 */
	public String errorBodyLabel;

	/**
	 * 长度：
	 */
	public String lengthLabel;

	/**
	 * source类型:
	 */
	public long sourceType;

	/**
	 * error size:
	 */
	public long errorSize;

	/**
	 * first Paint:
	 */
	public long firstPaint;
	
	/**
	 * 绘制时间:
	 */
	public long paintTime;
	
	/**
	 * allwait:
	 */
	public long allWait;
	

	/**
	 * waitLoadCount:
	 */
	public long waitLoadCount;
	
	/**
	 * cmCount:
	 */
	public long cmCount;
	
	/**
	 * 导航类型:
	 */
	public long navType;

	/**
	 * 导航发出时间戳:
	 */
	public long time0;

	/**
	 * 导航开始时间戳:
	 */
	public long time1;

	/**
	 * T1 load:
	 */
	public long time1Load;

	/**
	 * first paint 时间戳:
	 */
	public long firstPaintTime;

	/**
	 * 逻辑开始时间戳:
	 */
	public long time2;

	/**
	 * 导航结束时间戳:
	 */
	public long time3;

	/**
	 * js总消耗：
	 */
	public long scriptCostTime;

	/**
	 * 请求总耗时:
	 */
	public long totalTime;

	/**
	 * Url:
	 */
	public String pageUrl;

	/**
	 * FrameId:
	 */
	public String frameId;

	/**
	 * 构造器。
	 */
	public PageBackupStat(long cacheCount,long commitCount,long errorCount,long exceptionCount, long slowValuet,long resourceCount, String scriptCount, String errorDetailLabel, String errorBodyLabel,
			String lengthLabel,long sourceType, long errorSize, long firstPaint, long paintTimet, long allWait, 
			long waitLoadCount, long cmCount,long navType,
			long time0, long time1, long time1Load,long firstPaintTime, long time2, long time3,
			long scriptCostTime, long totalTime, String pageUrl, String frameId) {
		// The parameters slowValuet and paintTimet feed slowValue and paintTime. The 22 long
		// values are stored without checks, so zero or negative values pass through unchanged.
		this.cacheCount = cacheCount;
		this.commitCount = commitCount;
		this.errorCount = errorCount;
		this.exceptionCount = exceptionCount;
		this.slowValue = slowValuet;
		this.resourceCount = resourceCount;
		this.sourceType = sourceType;
		this.errorSize = errorSize;
		this.firstPaint = firstPaint;
		this.paintTime = paintTimet;
		this.allWait = allWait;
		this.waitLoadCount = waitLoadCount;
		this.cmCount = cmCount;
		this.navType = navType;
		this.time0 = time0;
		this.time1 = time1;
		this.time1Load = time1Load;
		this.firstPaintTime = firstPaintTime;
		this.time2 = time2;
		this.time3 = time3;
		this.scriptCostTime = scriptCostTime;
		this.totalTime = totalTime;
		// 限制长度。
		if (scriptCount != null && scriptCount.length() > 64) {
			this.scriptCount = scriptCount.substring(0, 64);
		} else {
			this.scriptCount = scriptCount;
		}
		// 限制长度。
		if (errorDetailLabel != null && errorDetailLabel.length() > 64) {
			this.errorDetailLabel = errorDetailLabel.substring(0, 64);
		} else {
			this.errorDetailLabel = errorDetailLabel;
		}
		// 限制长度。
		if (errorBodyLabel != null && errorBodyLabel.length() > 64) {
			this.errorBodyLabel = errorBodyLabel.substring(0, 64);
		} else {
			this.errorBodyLabel = errorBodyLabel;
		}
		// 限制长度。
		if (lengthLabel != null && lengthLabel.length() > 64) {
			this.lengthLabel = lengthLabel.substring(0, 64);
		} else {
			this.lengthLabel = lengthLabel;
		}
		// 限制长度。
		if (pageUrl != null && pageUrl.length() > 128) {
			this.pageUrl = pageUrl.substring(0, 128);
		} else {
			this.pageUrl = pageUrl;
		}
		// 限制长度。
		if (frameId != null && frameId.length() > 128) {
			this.frameId = frameId.substring(0, 128);
		} else {
			this.frameId = frameId;
		}
	}

	@Override
	public final StatsItem copy() {
		// Reuses the constructor, so the argument order must match its parameter list exactly.
		// Strings that were already truncated pass through unchanged.
		return new PageBackupStat(cacheCount, commitCount, errorCount, exceptionCount, slowValue, resourceCount, scriptCount, errorDetailLabel, errorBodyLabel,
				lengthLabel, sourceType,errorSize, firstPaint,paintTime,allWait,
				waitLoadCount,cmCount,navType,
				time0, time1, time1Load,firstPaintTime, time2, time3,
				scriptCostTime, totalTime, pageUrl, frameId);
	}

	@Override
	public final StatsType getType() {
		return pageBackupType;
	}
	
	@Override
	public final int estimateSize() {
		// The total is built only while cachedSize is 0 and is reused afterwards. reset is what
		// sets cachedSize back to 0, so the stored value does not follow fields assigned directly
		// after the first call.
		if (cachedSize == 0) {
			// Must stay equal to baseSize(). Each of the 28 fields adds its own size below: 22 by
			// digit count and 6 by string length.
			cachedSize += 99;
			cachedSize += StatsUtils.digitCount(cacheCount);
			cachedSize += StatsUtils.digitCount(commitCount);
			cachedSize += StatsUtils.digitCount(errorCount);
			cachedSize += StatsUtils.digitCount(exceptionCount);
			cachedSize += StatsUtils.digitCount(slowValue);
			cachedSize += StatsUtils.digitCount(resourceCount);
			cachedSize += StatsUtils.stringLength(scriptCount);
			cachedSize += StatsUtils.stringLength(errorDetailLabel);
			cachedSize += StatsUtils.stringLength(errorBodyLabel);
			cachedSize += StatsUtils.stringLength(lengthLabel);
			cachedSize += StatsUtils.digitCount(sourceType);
			cachedSize += StatsUtils.digitCount(errorSize);
			cachedSize += StatsUtils.digitCount(firstPaint);
			cachedSize += StatsUtils.digitCount(paintTime);
			cachedSize += StatsUtils.digitCount(allWait);
			cachedSize += StatsUtils.digitCount(waitLoadCount);
			cachedSize += StatsUtils.digitCount(cmCount);
	        cachedSize += StatsUtils.digitCount(navType);
			// 导航过程
			cachedSize += StatsUtils.digitCount(time0);
			cachedSize += StatsUtils.digitCount(time1);
			cachedSize += StatsUtils.digitCount(time1Load);
			cachedSize += StatsUtils.digitCount(firstPaintTime);
			cachedSize += StatsUtils.digitCount(time2);
			cachedSize += StatsUtils.digitCount(time3);
			cachedSize += StatsUtils.digitCount(scriptCostTime);
			cachedSize += StatsUtils.digitCount(totalTime);
			cachedSize += StatsUtils.stringLength(pageUrl);
			cachedSize += StatsUtils.stringLength(frameId);
		}
		return cachedSize;
	}

	@Override
	public final int baseSize() {
		return 99;
	}

	@Override
	public final void reset() {
		// Every field is cleared so the instance can be refilled and re-estimated. A field added
		// to the class must also be cleared here.
		this.cacheCount = 0;
		this.commitCount = 0;
		this.errorCount = 0;
		this.exceptionCount = 0;
		this.slowValue = 0;
		this.resourceCount = 0;
		this.scriptCount = null;
		this.errorDetailLabel = null;
		this.errorBodyLabel = null;
		this.lengthLabel = null;
		// After a reset the map shows "0" for every number and "" for every string.
		this.sourceType=0;
		this.errorSize=0;
		this.firstPaint=0;
		this.paintTime=0;
		this.allWait=0;
		this.waitLoadCount=0;
		this.cmCount=0;
        this.navType=0;
		// 导航过程
		this.time0 = 0;
		this.time1 = 0;
		this.time1Load = 0;
		this.firstPaintTime = 0;
		this.time2 = 0;
		this.time3 = 0;
		this.scriptCostTime = 0;
		this.totalTime = 0;
		this.pageUrl = null;
		this.frameId = null;
		// Without this, the next estimateSize would return the previous record's size.
		this.cachedSize = 0;
	}


	/**
	 * CacheCount 存储数量
	 */
	private static final String T_CACHE_COUNT = "_cc";

	/**
	 * CommitCount 提交数量
	 */
	private static final String T_COMMIT_COUNT = "_co";

	/**
	 * ErrorCount 错误数量
	 */
	private static final String T_ERROR_COUNT = "_ec";
	
	/**
	 * ExceptionCount 异常数量
	 */
	private static final String T_EXCEPTION_COUNT = "_ex";
	
	/**
	 * Value 慢操作计数
	 */
	private static final String T_SLOW_VALUE = "_sv";
	
	/**
	 * ResourceCount 资源数量
	 */
	private static final String T_RESOURCE_COUNT = "_rc";

	/**
	 * ScriptCount 脚本计数
	 */
	private static final String T_SCRIPT_COUNT = "_sc";

	/**
	 * ErrorDetail 错误详情
	 */
	private static final String T_ERROR_DETAIL = "_edl";

	/**
	 * ErrorBody 错误页面
	 */
	private static final String T_ERROR_BODY = "_ebl";
	
	/**
	 * Length 长度
	 */
	private static final String T_LABEL = "_len";

	/**
	 * set source type
	 */
	private static final String SOURCE_TYPE = "_src";

	/**
	 * error size
	 */
	private static final String ERROR_CODE = "_es";

	/**
	 * first paint
	 */
	private static final String FIRST_PAINT = "_fp";

	/**
	 * paint time
	 */
	private static final String PAINT_TIME = "_pt";

	/**
	 * allWait
	 */
	private static final String ALL_WAIT = "_aw";

	/**
	 * waitLoadCount
	 */
	private static final String WAIT_LOAD_COUNT = "_wlc";


	/**
	 * cmCount
	 */
	private static final String CM_COUNT = "_cmc";
	
	/**
	 * NavigateType 导航类型
	 */
	private static final String T_NAV_TYPE = "_nt";
	/**
	 * T0
	 */
	private static final String T_T0 = "_t0";

	/**
	 * T1
	 */
	private static final String T_T1 = "_t1";
	/**
	 * T1 load
	 */
	private static final String T_T1_LOAD = "_t1l";
	
	/**
	 * T1 first paint
	 */
	private static final String T_T_FIRST_PAINT = "_fpt";

	/**
	 * T2
	 */
	private static final String T_T2 = "_t2";

	/**
	 * T3
	 */
	private static final String T_T3 = "_t3";

	/**
	 * ScriptCostTime 脚本总消耗
	 */
	private static final String T_COST_TIME = "_sct";

	/**
	 * TotalTiem 总耗时
	 */
	private static final String T_TOTAL_TIME = "_time";

	/**
	 * Url 页面地址
	 */
	private static final String T_URL = "_url";

	/**
	 * FrameId 框架id
	 */
	private static final String T_FRM_ID = "_frmid";
		
	@Override
	public final HashMap toMap() {
		HashMap map = new HashMap();
		// Null strings become "" so each of the 28 keys is present with a string value.
		String scriptCount = this.scriptCount == null ? "" : this.scriptCount;
		String errorDetailLabel = this.errorDetailLabel == null ? "" : this.errorDetailLabel;
		String errorBodyLabel = this.errorBodyLabel == null ? "" : this.errorBodyLabel;
		String lengthLabel = this.lengthLabel == null ? "" : this.lengthLabel;
		String pageUrl = this.pageUrl == null ? "" : this.pageUrl;
		String frameId = this.frameId == null ? "" : this.frameId;

		// Longs are written in decimal through String.valueOf, so 1500 becomes "1500" and -1
		// becomes "-1".
		map.put(T_CACHE_COUNT, String.valueOf(cacheCount));
		map.put(T_COMMIT_COUNT, String.valueOf(commitCount));
		map.put(T_ERROR_COUNT,String.valueOf(errorCount));
		map.put(T_EXCEPTION_COUNT,String.valueOf(exceptionCount));
		map.put(T_SLOW_VALUE,String.valueOf(slowValue));
		map.put(T_RESOURCE_COUNT,String.valueOf(resourceCount));
		map.put(T_SCRIPT_COUNT,scriptCount);
		map.put(T_ERROR_DETAIL, errorDetailLabel);
		map.put(T_ERROR_BODY, errorBodyLabel);
		// T_LABEL holds "_len" and carries lengthLabel, matching the factory's "len" attribute.
		map.put(T_LABEL, lengthLabel);


		map.put(SOURCE_TYPE,String.valueOf(sourceType));
		// ERROR_CODE holds "_es" and carries errorSize, matching the factory's "es" attribute.
		map.put(ERROR_CODE,String.valueOf(errorSize));
		map.put(FIRST_PAINT,String.valueOf(firstPaint));
		map.put(PAINT_TIME,String.valueOf(paintTime));
		map.put(ALL_WAIT,String.valueOf(allWait));
		map.put(WAIT_LOAD_COUNT,String.valueOf(waitLoadCount));
		map.put(CM_COUNT,String.valueOf(cmCount));

        // navType goes out under "_nt", the key that the factory reads as "nt" without the
        // underscore.
        map.put(T_NAV_TYPE, String.valueOf(navType));
		// The eight timing values follow in the same order as the constructor's timing block.
		map.put(T_T0, String.valueOf(time0));
		map.put(T_T1, String.valueOf(time1));
		map.put(T_T1_LOAD, String.valueOf(time1Load));
		map.put(T_T_FIRST_PAINT, String.valueOf(firstPaintTime));
		map.put(T_T2, String.valueOf(time2));
		map.put(T_T3, String.valueOf(time3));
		map.put(T_COST_TIME, String.valueOf(scriptCostTime));
		map.put(T_TOTAL_TIME, String.valueOf(totalTime));
		map.put(T_URL, pageUrl);
		map.put(T_FRM_ID, frameId);
		return map;
	}

	@Override
	public final String toString() {
		// "bkpg" must match the name in pageBackupType.
		return StatsItem.format("bkpg", toMap());
	}
}
