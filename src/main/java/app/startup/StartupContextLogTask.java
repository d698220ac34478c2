/*
 * Runnable that logs its captured intent for startup-context resolution; the message always
 * includes HasExtractIntentFromApplication=false.
 */
package app.startup;

import android.content.Intent;

import com.uc.sdk.ulog.ULog;

public final class StartupContextLogTask implements Runnable {
    public final Intent intent;

    public StartupContextLogTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        ULog.i("StartUpNotifyHandler", "resolveStartupContext  for activity -> intent=" + intent + "  HasExtractIntentFromApplication=false");
    }
}
