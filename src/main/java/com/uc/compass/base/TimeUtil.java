/*
 * Supplies wall-clock time and per-thread CPU time in milliseconds, and a snapshot object for
 * measuring elapsed time.
 */
package com.uc.compass.base;

import android.os.SystemClock;

/**
 * Time utility class
 */
public class TimeUtil {
	
	public static final long currentThreadTime() {
		return SystemClock.currentThreadTimeMillis();
	}
	
	public static final long currentTime() {
		return System.currentTimeMillis();
	}

	public static class Time {
		public long time = TimeUtil.currentTime();
		public long threadTime = TimeUtil.currentThreadTime();
		public int threadId = android.os.Process.myTid();
		
		/**
		 * Returns elapsed wall-clock milliseconds since this snapshot was created; the thread time
		 * is not used here.
		 */
		public long getDelta() {
			return TimeUtil.currentTime() - this.time;
		}
	}
}
