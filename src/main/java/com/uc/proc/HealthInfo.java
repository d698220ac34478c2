/*
 * Keeps the launch-health counters for one process entry and turns them into a fallback reason
 * code. The constructor loads each counter through p_2.a under a key from buildKey.
 * ServiceMonitor's event handling then raises, clears and saves the counters through saveCount.
 * resolveBlockCode maps the first counter at its limit to an entry of FallbackReasons.reasonCodes.
 * checkCoreStamp clears the counters when the stored core stamp differs from the built-in one, or
 * once after a day of blocking.
 */
package com.uc.proc;

import android.text.TextUtils;

import org.chromium.base.p_2;

/**
 * 调度中的某些条件数据。
 *
 */
public final class HealthInfo {

	static final int MAX_BACKGROUND_CRASH_COUNT = 3;
	static final int MAX_BACKGROUND_FAIL_COUNT = 3;
	static final int MAX_LAUNCH_SHORT_COUNT = 3;
	static final int MAX_SHORT_LIFE_PROC_COUNT = 5;
	/**
	 * Lifetime threshold in milliseconds: a process that lives no longer than this counts as
	 * short-lived, and it is also the delay before ShortLifeResetTask clears the count.
	 */
	static final int PROC_SHORT_LIFE_TIME = 10 * 1000;
	static final String TAG = "HealthInfo";

	public final ProcessEntry config;
	// 后台崩溃次数
	public int backgroundCrashCount;
	// 后台失败次数
	public int backgroundFailCount;
	// 自动启动失败
	public int launchShortCount;

	// 短生命周期进程计数
	public int shortLifeCount;
	// 当前正在运行的进程的启动时间
	public long lastStartTime;
	// 内核时间戳未变时的重试次数
	public int retryCount;

	/** 延迟清零短生命周期计数的任务 */
	public ShortLifeResetTask resetTask;

	public HealthInfo(ProcessEntry entry) {
		config = entry;
		backgroundCrashCount = p_2.a(0, buildKey("btc"));
		backgroundFailCount = p_2.a(0, buildKey("bfc"));
		launchShortCount = p_2.a(0, buildKey("lsc"));
		shortLifeCount = p_2.a(0, buildKey("sgc"));
		retryCount = p_2.a(0, buildKey("retry"));
		// Starting the clock here means the first lifetime measured by event 35 runs from
		// construction unless events 3, 23 or 25 restart it.
		lastStartTime = System.currentTimeMillis();
	}

	public final int resolveBlockCode() {
		int errorCode = 0;
		int offset = -1;
		// Counters are checked in priority order and only the first one at its limit counts; each
		// reason owns three consecutive table slots, so offset steps by 3.
		if (backgroundCrashCount >= MAX_BACKGROUND_CRASH_COUNT) {
			offset = 0;
		} else if (backgroundFailCount >= MAX_BACKGROUND_FAIL_COUNT) {
			offset = 3;
		} else if (launchShortCount >= MAX_LAUNCH_SHORT_COUNT) {
		    offset = 6;
		} else if (shortLifeCount >= MAX_SHORT_LIFE_PROC_COUNT) {
		    offset = 9;
		}

		if (offset >= 0) {
			// 每类原因按进程类型和模式占三个位置
			int procType = config.procType;
			// Example: backgroundFailCount 3 with backgroundCrashCount 2 gives offset 3; procType
			// 1 picks slot 2, so index 5, while another type in alternate mode picks index 4.
			int slot = 2;
			if (procType != 1) {
				slot = ModeChecks.isAlternate(config.mode) ? 1 : 0;
			}
			errorCode = FallbackReasons.reasonCodes[slot + offset];
		}

		// A zero code, whether no counter reached its limit or the table entry is 0, stores the
		// built-in stamp so that checkCoreStamp later sees a match.
		if (errorCode == 0) {
			// 检查 u4 core 的时间戳
			String cachedStamp = p_2.a(buildKey("core_stamp"), "");
			String version = "250717160712";
			if (!version.equals(cachedStamp)) {
				p_2.a("u4sdk_svc", buildKey("core_stamp"), version);
			}
		} else {
			int forbiddenTime = p_2.a(0,
					buildKey("forbidden_time")
					);
			// Only the first block stores forbidden_time, in seconds, so the one-day wait in
			// checkCoreStamp counts from when blocking began.
			if (forbiddenTime == 0) {
				saveCount((int)(System.currentTimeMillis() / 1000), "forbidden_time");
			}
		}
		return errorCode;
	}

	/**
	 * 清零各项计数器
	 */
	public final void resetCounters() {
		// Each counter is written only when it is nonzero; retryCount and forbidden_time are left
		// to checkCoreStamp.
		if (backgroundCrashCount != 0) {
			backgroundCrashCount = 0;
			saveCount(0, "btc");
		}
		if (backgroundFailCount != 0) {
			backgroundFailCount = 0;
			saveCount(0, "bfc");
		}
		if (launchShortCount != 0) {
			launchShortCount = 0;
			saveCount(0, "lsc");
		}
		if (shortLifeCount != 0) {
			shortLifeCount = 0;
			saveCount(0, "sgc");
		}
	}

	/**
	 * 检查 u4 core 的时间戳：时间戳变化，或禁用超过一天且未重试过时，清零计数器。
	 */
	public final void checkCoreStamp() {
		String cachedStamp = p_2.a(
				buildKey("core_stamp"), "");
		String version = "250717160712";
		// An empty stored stamp is treated like a changed one: retry state and forbidden time are
		// cleared before the counters.
		if (TextUtils.isEmpty(cachedStamp)) {
			ProcLog.info(TAG, "core updated, timestamp: %s", version);
			ProcLog.warn(TAG, ".\nU4 core timestamp changed, retry again\n.");
			retryCount = 0;
			saveCount(0, "forbidden_time");
		} else if (cachedStamp.equals(version)) {
			// With an unchanged stamp only one retry is allowed, and only more than 86400 seconds
			// after forbidden_time; blocked at t and checked at t+90000, retryCount goes from 0 to
			// 1 and the counters reset, and later calls return early.
			if (retryCount < 1) {
				int now = (int)(System.currentTimeMillis() / 1000);

				int forbiddenTime = p_2.a(0,
						buildKey("forbidden_time")
						);
				if (now - forbiddenTime > 24 * 3600) {
					++retryCount;
					ProcLog.warn(TAG, ".\nMore than one days from forbidden, retry again\n.");
				} else {
					return;
				}
			} else {
				// 已经重试过，不再重试
				return;
			}
		} else {
			ProcLog.info(TAG, "core timestamp changed - %s <- %s", version, cachedStamp);
			ProcLog.warn(TAG, ".\nU4 core timestamp changed, retry again\n.");
			retryCount = 0;
			saveCount(0, "forbidden_time");
		}
		// retry is saved after the reset; the constructor reads it back, so the single-retry limit
		// survives a new HealthInfo.
		resetCounters();
		saveCount(retryCount, "retry");
	}

	/**
	 * Keys are scoped by procType, mode and index; procType 1, mode 0, index 2 with key btc gives
	 * svc_1_0.2.btc.
	 */
	public final String buildKey(String key) {
		return "svc_"
		+ config.procType
		+ '_'
		+ config.mode
		+ '.'
		+ config.index
		+ '.'
		+ key;
	}

	public final void saveCount(int value, String key) {
		p_2.a("u4sdk_svc", buildKey(key), Integer.toString(value));
	}
}
