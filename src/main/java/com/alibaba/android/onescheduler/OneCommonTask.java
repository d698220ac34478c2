/*
 * Common contract for a schedulable unit of work: its name, group, timing settings, delay type and
 * cancellation.
 */
package com.alibaba.android.onescheduler;

public interface OneCommonTask extends Runnable {

    String getName();

    long getInitialDelay();

    long getPeriod();

    DelayType getDelayType();

    long getStartTime();

    void cancel(boolean mayInterruptIfRunning);

    boolean isCancelled();

    String getGroupName();
}
