/*
 * Base class for a named signal. Triggering it asks the registered adapter to allocate a bandwidth
 * size under the task's name, and stopping it releases that allocation. The running flag blocks a
 * second trigger until stop is called. Subclasses choose the size and whether a 7-second delayed
 * run() ends the signal on its own.
 */
package com.alrivik.feature.bandwidth.signallamp.concurrency.tasks;

import app.bandwidth.signallamp.ImmSignalLampAdapter;
import app.bandwidth.signallamp.SignalLampAdapterBase;
import app.log4.Logger2;
import concurrency.TaskRegistry;
import transform.TransformListener;

import com.ucweb.common.util.thread.ThreadManager;

public abstract class BandwidthSignalTask implements TransformListener, Runnable {
    private final String name;
    private boolean running = false;

    public BandwidthSignalTask(String name) {
        this.name = name;
    }

    @Override
    public boolean executeSignal(String src, String eventId) {
        int bandwidth = getBandwidth(src);
        // -1 means there is no bandwidth for src. A task that is already running refuses a new
        // trigger. In both cases it returns false without touching the adapter.
        if (bandwidth == -1 || running) {
            return false;
        }
        Logger2.logFormat("signallamp.bst " + name + " onSignalExecute entry:" + eventId + " bw:" + bandwidth);
        SignalLampAdapterBase adapter = (SignalLampAdapterBase) TaskRegistry.getInstance().getAdapter();
        boolean ret = adapter.updateSize(name, bandwidth);
        // The flag is set even when updateSize returned false, so only a stop allows another
        // trigger.
        running = true;
        if (usesTimer()) {
            // 定时器关闭灯
            ThreadManager.postDelayed(1, this, 7000L);
        }
        return ret;
    }

    @Override
    public boolean stopSignal(String src, String eventId) {
        SignalLampAdapterBase adapter = (SignalLampAdapterBase) TaskRegistry.getInstance().getAdapter();
        Logger2.logFormat("signallamp.bst " + name + " onSignalStop entry:" + eventId + " bw:" + adapter.getAllocatedSize());
        if (usesTimer()) {
            // Removing the pending callback keeps an old timer from stopping a later trigger.
            ThreadManager.removeRunnable(this);
        }
        running = false;
        return ((ImmSignalLampAdapter) TaskRegistry.getInstance().getAdapter()).deallocate(name, eventId);
    }

    public abstract boolean usesTimer();

    public abstract int getBandwidth(String src);

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // The check makes a timer that fires after a manual stop do nothing. The stop carries an
        // empty src and the event id "shutdownTimer".
        if (running) {
            stopSignal("", "shutdownTimer");
        }
    }
}
