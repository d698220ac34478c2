/*
 * Counts down on a handler's messages: start fixes an absolute finish time on the elapsed-realtime
 * clock and posts one message at once. Each handled message then finishes, waits out a final
 * partial interval, or calls onTick and schedules the next message. cancel and handleMessage both
 * hold the lock object, so after cancel returns no message is left queued and the flag stops any
 * message that is still running.
 */
package app.countdown;

import android.os.Message;
import android.os.SystemClock;

import app.context2.DelayedTaskHandler;

/**
 * 基于Handler的倒计时：每隔countDownInterval回调一次onTick，到期后回调onFinish。
 * tick之后的下一次消息按间隔对齐，若tick耗时超过间隔则顺延到下一个间隔点。
 */
public abstract class TimedCountDown {
    private final long millisInFuture;
    private final long countDownInterval;
    private long finishTime;
    /**
     * Shared by cancel and handleMessage; start synchronizes on the instance instead.
     */
    private volatile Object lock = new Object();
    private volatile boolean cancelled = false;

    private DelayedTaskHandler handler = new DelayedTaskHandler("CountDownTimer") {
        @Override
        public void handleMessage(Message msg) {
            synchronized(getLock(TimedCountDown.this)) {
                if (TimedCountDown.this.cancelled) {
                    return;
                }
                long totalRunTime = getFinishTime(TimedCountDown.this) - SystemClock.elapsedRealtime();
                if (totalRunTime <= 0) {
                    TimedCountDown.this.onFinish();
                } else if (totalRunTime < getCountDownInterval(TimedCountDown.this)) {
                    this.sendMessageDelayed(this.obtainMessage(MSG), totalRunTime);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    TimedCountDown.this.onTick(totalRunTime);
                    long delay;
                    // Aligns to the tick's start: interval 1000, a tick started at 5000 and ended
                    // at 7300 gives -1300, then -300, then 700, so the next message lands at 8000.
                    for(delay = lastTickStart + getCountDownInterval(TimedCountDown.this) - SystemClock.elapsedRealtime(); delay < 0L; delay += getCountDownInterval(TimedCountDown.this)) {
                    }
                    this.sendMessageDelayed(this.obtainMessage(MSG), delay);
                }
            }
        }
    };

    public TimedCountDown(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void cancel() {
        synchronized(getLock(this)) {
            this.cancelled = true;
            this.handler.removeMessages(MSG);
        }
    }

    public final synchronized TimedCountDown start() {
        // A zero or negative duration calls onFinish at once on the calling thread and posts
        // nothing.
        if (this.millisInFuture <= 0) {
            onFinish();
            return this;
        } else {
            cancelled = false;
            finishTime = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(MSG));
            return this;
        }

    }

    /**
     * Receives the remaining time, which is always at least countDownInterval when called.
     */
    public abstract void onTick(long millisUntiFinished);

    public abstract void onFinish();

    private static final int MSG = 1;

    static long getCountDownInterval(TimedCountDown timedCountDown) {
        return timedCountDown.countDownInterval;
    }

    static Object getLock(TimedCountDown timedCountDown) {
        return timedCountDown.lock;
    }

    static long getFinishTime(TimedCountDown timedCountDown) {
        return timedCountDown.finishTime;
    }
}
