/*
 * Counts attempts at work that may crash the process by keeping a record in the file locked by
 * ProcessLock: an int attempt count followed by a long timestamp in seconds. The constructor reads
 * the record, increments the count and writes it back before the work starts; finish() writes
 * count 0 and unlocks. If the process dies in between, the raised count persists. Once it reaches
 * maxCount (3), valid becomes false until windowSeconds (one day) have passed since the last
 * written attempt.
 */
package com.uc.media.util;

import android.util.Log;

/**
 * 进程内错误监控.
 */
public final class FaultMonitor extends ProcessLock {

	/** 允许重试的次数 */
	public final int maxCount;

	/** 重试间隔时间 (单位：秒) */
	public final int windowSeconds;
	
	/** 已经重试的次数 */
	public int count;

	/** 上次执行时间 */
	public long lastOperationTime;
	
	/** 是否有效 */
	public boolean valid;

	/**
	 * 构造函数.
	 *
	 * @param key the state file path.
	 */
	public FaultMonitor (String key)
	{
		super (key);

		valid = true;
		lastOperationTime = System.currentTimeMillis() / 1000;

		maxCount = 3;
		windowSeconds = 86400;

		if (lock != null)
		{
			try
			{
				// A new or short file leaves count at 0 and the time at now.
				if (file.length() >= 8)
				{
					count = file.readInt();
					lastOperationTime = file.readLong();
				}
			}
			catch (Throwable e)
			{
				MediaLog.writeLog ("ucmedia.FaultMonitor", Log.ERROR, "read from " + path + " failed: " + e);
			}

			long now = System.currentTimeMillis() / 1000;

			// 初始化默认值.
			if (count < 0)
			{
				count = 0;
			}
			// A future timestamp, as after the clock moved back, is pulled to now so the wait is
			// measured from now.
			if (lastOperationTime > now)
			{
				lastOperationTime = now;
			}

			// 是否可以重新执行异常方法.
			if (count >= maxCount && now - lastOperationTime >= windowSeconds)
			{
				MediaLog.debug ("ucmedia.FaultMonitor", "invalid - had operator count: " + count + ", last operator time: " + lastOperationTime);
				MediaLog.writeLog ("ucmedia.FaultMonitor", Log.INFO, "time to retry");
				count = 0;
			}

			// 是否有效.
			valid = (count < maxCount);

			if (valid)
			{
				// 有效
				MediaLog.debug ("ucmedia.FaultMonitor", "valid - had operator count: " + count + ", last operator time: " + lastOperationTime);
				// An invalid run writes nothing, so the stored time still marks the last allowed
				// attempt.
				writeState (++count, now);
			}
			else
			{
				// 无效
				MediaLog.writeLog ("ucmedia.FaultMonitor", Log.WARN, "invalid - had operator count: " + count + ", last operator time: " + lastOperationTime);
			}
		}
		else
		{
			MediaLog.writeLog ("ucmedia.FaultMonitor", Log.ERROR, "init with " + path + " failed.");
		}
	}

	public final void writeState (int count, long lastOperationTime)
	{
		if (lock != null)
		{
			try
			{
				file.seek (0);
				file.writeInt (count);
				file.writeLong (lastOperationTime);
			}
			catch (Throwable e)
			{
				MediaLog.writeLog ("ucmedia.FaultMonitor", Log.ERROR, "write to " + path + " failed: " + e);
			}
		}
	}

	/**
	 * 有效时重置计数, 然后解锁.
	 */
	public final void finish ()
	{
		if (valid)
		{
			// When invalid, the stored count is kept, so later runs stay blocked until the window
			// passes.
			writeState (0, System.currentTimeMillis() / 1000);
		}
		release();
	}
}
