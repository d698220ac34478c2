/*
 * Schedules one delayed heartbeat message at a time on its own HandlerThread; WatchdogHandler
 * turns that message into a HeartbeatTask on the connection group's handler, which reports the
 * event only if sessionId has not changed in the meantime. sessionId is bumped whenever a new
 * handler is created, that is, on the first start and on each start after stop, so heartbeats from
 * an earlier run are ignored. Starting and stopping synchronize on the instance.
 */
package com.uc.proc;

import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.base.ApplicationStatus;

public final class Watchdog {

    static final int MESSAGE_HEARTBEAT = 1;

    public HandlerThread handlerThread;

    public WatchdogHandler handler;

    /**
     * -1 means no watchdog: serviceConnected stores it but starts nothing.
     */
    public int watchdogType = -1;

    public final AtomicInteger sessionId = new AtomicInteger(0);
    /** How often the process went away (events 7, 8 and 39, counted by ServiceMonitor). */
    public final AtomicInteger exitCount = new AtomicInteger(0);

    public final String threadName;

    public final ProcessEntry connection;

    public Watchdog(ProcessEntry connection) {
        this.threadName = connection.qualifyName("Watchdog");
        this.connection = connection;
    }

    public final void serviceConnected(int watchdogType) {
        this.watchdogType = watchdogType;
        if (this.watchdogType != -1) {
            startInner();
        }
    }

    private void startInner() {
        // Scheduling happens only while attached to WebView and with a visible activity; otherwise
        // the call only logs.
        if (connection.attachedToWebView) {
            if (ApplicationStatus.hasVisibleActivities()) {
                // The default delay is 5000 ms; type 5 can take 10000 ms when
                // org.chromium.base.utils.d_2.b is true.
                int interval = 5000;
                if (watchdogType == 5) {
                    if (!connection.attachedToWebView
                            && connection.isMainProcess()
                            && !connection.isIsolated()
                            && ProcFallbackChecks.isAppFallback(connection.mode)) {
                        interval = 60000;
                    } else if (org.chromium.base.utils.d_2.b) {
                        interval = 10000;
                    }
                }

                start3(interval, watchdogType);
            } else {
                ProcLog.info(threadName, "App invisible, delayed start");
            }
        } else {
            ProcLog.info(threadName, "Not attached to WebView yet, delayed start");
        }
    }

    private void start3(int delay, int messageType) {
        synchronized (this) {
            if (null == handlerThread) {
                handlerThread = new HandlerThread(threadName);
                handlerThread.start();
            }

            Message msg;
            if (null == handler) {
                handler = new WatchdogHandler(this, handlerThread.getLooper());
                // arg1 carries the event type and arg2 the session id that HeartbeatTask later
                // compares.
                msg = handler.obtainMessage(MESSAGE_HEARTBEAT, messageType, sessionId.incrementAndGet());
            } else {
                // Restarting with a live handler drops the pending heartbeat but keeps the session
                // id, so it only reschedules.
                handler.removeMessages(MESSAGE_HEARTBEAT);
                msg = handler.obtainMessage(MESSAGE_HEARTBEAT, messageType, sessionId.get());
            }

            handler.sendMessageDelayed(msg, delay);
            ProcLog.info(threadName, "start(%dms, %s, %d)", delay, ProcEvent.getEventName(messageType), sessionId.get());
        }
    }

    public final void stop() {
        synchronized (this) {
            if (null != this.handlerThread) {
                ProcLog.info(this.threadName, "stop");
                // A null token removes every pending message and callback, and clearing the fields
                // makes the next start build a new thread, a new handler and a new session id.
                this.handler.removeCallbacksAndMessages((Object) null);
                this.handlerThread.quit();
                this.handlerThread = null;
                this.handler = null;
            }
        }
    }
}
