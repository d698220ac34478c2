package device2;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

/**
 * The app session: it starts with the process. Its start time (wall clock, millis) names the session in
 * the activation session id and in the device log lines.
 */
public final class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    private final long sessionStartTime;

    private SessionTracker() {
        long now = System.currentTimeMillis();
        long sinceStart = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sinceStart = Math.max(0, SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
        }
        sessionStartTime = now - sinceStart;
    }

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    /** Same as {@link #getSessionStartTime()}. */
    public long getSessionTimestamp() {
        return getSessionStartTime();
    }
}
