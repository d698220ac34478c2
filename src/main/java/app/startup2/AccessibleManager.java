package app.startup2;

import com.uc.sdk.ulog.ULog;

/**
 * Logs a follow-up intent that reached the start-up theater (run once the log is ready).
 */
public final class AccessibleManager implements Runnable {
    private final FollowUpIntent intent;

    public AccessibleManager(FollowUpIntent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        ULog.i("StartupTheater", "onIntentReceived: " + intent);
    }
}
