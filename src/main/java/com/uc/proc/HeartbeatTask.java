/*
 * Runs on the connection group's handler after a heartbeat delay expires, and reports the
 * heartbeat event to the connection's monitor only if the watchdog's session id still equals the
 * one captured when the message was scheduled.
 */
package com.uc.proc;

public final class HeartbeatTask implements Runnable {

    public final Watchdog watchdog;

    public final int expectedSessionId;

    public final int messageType;

    public HeartbeatTask(Watchdog watchdog, int expectedSessionId, int messageType) {
        this.watchdog = watchdog;
        this.expectedSessionId = expectedSessionId;
        this.messageType = messageType;
    }

    @Override
    public final void run() {
        Watchdog watchdog = this.watchdog;
        int sid = watchdog.sessionId.get();
        // A different id means the watchdog was restarted after this heartbeat was queued, so the
        // stale beat is only logged.
        if (sid != expectedSessionId) {
            ProcLog.info(watchdog.threadName, "HB - B - %s is ignored because of session id(%d -> %d) changed", ProcEvent.getEventName(messageType), expectedSessionId, sid);
        } else {
            ProcLog.warn(watchdog.threadName, "HB - B - %s", ProcEvent.getEventName(messageType));
            watchdog.connection.monitor.logEventWithDetails(messageType, null, null, null);
        }
    }
}
