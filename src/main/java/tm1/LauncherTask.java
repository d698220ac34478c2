/*
 * Holds a startup intent type and an open URL, both fixed at construction, and when run only logs
 * them under the StartupCallback tag.
 */
package tm1;

import com.uc.sdk.ulog.ULog;
import com.alrivik.startup.StartupCallback;

public final class LauncherTask implements Runnable {


    public final StartupCallback.StartupIntentType intentType;

    public final String openUrl;

    public LauncherTask(
            StartupCallback.StartupIntentType intentType, String openUrl) {
        this.intentType = intentType;
        this.openUrl = openUrl;
    }

    @Override
    public final void run() {
        // A null intentType makes this throw NullPointerException.
        ULog.i("StartupCallback", "LauncherTask>StartupIntentType>" +
                intentType.name() + " openUrl>" + openUrl);
    }
}
