/*
 * Runnable that logs its captured intent at info level under the StartUpNotifyHandler tag.
 */
package app.startup;

import android.content.Intent;

import com.uc.sdk.ulog.ULog;

public final class OnCreateLogTask implements Runnable {
    public final Intent intent;

    public OnCreateLogTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        // A null intent logs as "null".
        ULog.i("StartUpNotifyHandler", "onCreate -> intent=" + intent);
    }
}
