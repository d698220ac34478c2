/*
 * Handler on the watchdog thread that turns each heartbeat message into a HeartbeatTask posted to
 * the connection group's handler, passing along the event type and session id carried by the
 * message.
 */
package com.uc.proc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WatchdogHandler extends Handler {

    public final WeakReference watchdogRef;

    public WatchdogHandler(Watchdog watchdog, Looper looper) {
        super(looper);
        this.watchdogRef = new WeakReference(watchdog);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Through the weak reference, queued messages do not keep the Watchdog alive; once it is
        // collected, they are dropped.
        Watchdog watchdog = (Watchdog) this.watchdogRef.get();
        if (null != watchdog) {
            if (msg.what == Watchdog.MESSAGE_HEARTBEAT) {
                int messageType = msg.arg1;
                int sessionId = msg.arg2;
                ProcLog.info(watchdog.threadName, "HB - A - %s", ProcEvent.getEventName(messageType));
                watchdog.connection.group.getHandler().post(new HeartbeatTask(watchdog, sessionId, messageType));
            }
        }
    }
}
