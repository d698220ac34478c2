/*
 * Estimates download speed from byte counts passed to onBytesReceived. Bytes are grouped into
 * samples at least one second long, kept in a ring, and summed into two sliding windows holding
 * the newest 7 and the newest 3 samples. The current speed is the higher of the two window rates,
 * and the listener is told after each new sample. A task posted on TaskExecutor2 clears the speed
 * once no data has arrived for three seconds.
 */
package com.uc.browser.download.downloader.impl;

import android.os.SystemClock;

import app.download.TaskExecutor2;

public class DefaultSpeedCalculator implements SpeedCallbacks {
	public int getAverageSpeed() {
		return averageSpeed;
	}

	public int getSpeed() {
		return speed;
	}

	public void reset() {
		speed = 0;
		TaskExecutor2.getInstance().removeCallbacks(speedTask);
		idleDeadline = 0;
	}

	public void setListener(SpeedListener l) {
		listener = l;
	}

	public void onBytesReceived(int bytes) {
		// Without a listener the bytes are dropped entirely, so neither the totals nor the average
		// include them.
		if(listener == null) {
			return;
		}

		totalBytes += bytes;
		bytesSinceSample += bytes;
		// Zero means no bytes have been seen yet; the first call only starts the clocks, and its
		// bytes are sampled together with those of later calls.
		if(lastSampleTime == 0) {
			startTime = lastSampleTime = SystemClock.uptimeMillis();
		} else {
			long now = SystemClock.uptimeMillis();
			long duration = now - lastSampleTime;
			// 3秒内没有收到新数据时，speedTask把速度清零
			if(idleDeadline == 0) {
				idleDeadline = SystemClock.uptimeMillis() + 3000;
				TaskExecutor2.getInstance().postAtTime(speedTask, idleDeadline);
			} else {
				idleDeadline = SystemClock.uptimeMillis() + 3000;
			}

			long durationSinceStart = now - startTime;
			if(durationSinceStart > 0) {
				// For example, 500000 bytes over 2000 ms since the first call gives 250000 bytes
				// per second.
				averageSpeed = (int)(totalBytes / (durationSinceStart / 1000.0f));
			}

			// 每秒最多采样一次
			if(duration < 1000) {
				return;
			}

			ring.push(duration, bytesSinceSample);
			SpeedSample.addSample(shortWindow, duration, bytesSinceSample);
			SpeedSample.addSample(longWindow, duration, bytesSinceSample);

			lastSampleTime = now;
			bytesSinceSample = 0;

			// 把移出窗口的旧样本减掉
			int index = SampleRing.sampleIndex(ring, 7);
			if(index >= 0) {
				SpeedSample.addSample(shortWindow, -ring.durations[index], -ring.bytes[index]);
			}

			index = SampleRing.sampleIndex(ring, 3);
			if(index >= 0) {
				SpeedSample.addSample(longWindow, -ring.durations[index], -ring.bytes[index]);
			}

			long shortSpeed = SpeedSample.getRate(shortWindow);
			long longSpeed = SpeedSample.getRate(longWindow);
			speed = (int)Math.max(shortSpeed, longSpeed);
			listener.onSpeedChanged();
		}
	}

	private int speed;
	private SpeedListener listener;
	private long totalBytes;
	private long startTime;
	private int averageSpeed;

	private SampleRing ring = new SampleRing(7);
	private SpeedSample shortWindow = new SpeedSample();
	private SpeedSample longWindow = new SpeedSample();

	private long lastSampleTime;
	private long bytesSinceSample;
	private long idleDeadline = 0;

	private Runnable speedTask = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			// Each data call only pushes idleDeadline forward, so the task reposts itself until
			// the deadline passes; reset sets the deadline to 0 so that the next data call posts
			// the task again.
			if(now >= idleDeadline) {
				reset();
				listener.onSpeedChanged();
			} else {
				TaskExecutor2.getInstance().postAtTime(speedTask, idleDeadline);
			}
		}
	};

	private static class SpeedSample {
		private long totalWeighted = 0;
		private long totalDuration = 0;

		static void addSample(SpeedSample sample, long duration, long bytes) {
			sample.totalWeighted += bytes;
			sample.totalDuration += duration;
		}

		static long getRate(SpeedSample sample) {
			return sample.totalDuration > 0 ? (long)(sample.totalWeighted / (sample.totalDuration / 1000.0f)) : 0;
		}
	}

	private static class SampleRing {
		private int head;
		private int count;
		private final int capacity;
		private final long[] durations;
		private final long[] bytes;

		SampleRing(int size) {
			this.head = 0;
			this.count = 0;

			capacity = size + 1;
			durations = new long[capacity];
			bytes = new long[capacity];
		}

		static int sampleIndex(SampleRing r, int requestedIndex) {
			if(requestedIndex >= r.count) {
				return -1;
			}

			// Index 0 is the newest sample, so requestedIndex n gives the sample pushed n steps
			// before the newest.
			return (r.head + r.capacity - 1 - requestedIndex) % r.capacity;
		}

		public void push(long duration, long bytes) {
			durations[head] = duration;
			this.bytes[head] = bytes;
			head = (head + 1) % capacity;

			if(count < capacity) {
				count++;
			}
		}
	}
}
