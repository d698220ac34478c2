/*
 * Runnable that loads bundle information through initBundleInfos and then, if a callback was
 * given, passes it the Long value 0.
 */
package bundle.task;

import android.webkit.ValueCallback;

import com.uc.pars.bundle.PackageManager;

public final class ReadyNotifyTask implements Runnable {
    public final ValueCallback callback;
    public final PackageManager manager;

    public ReadyNotifyTask(PackageManager packageManager, ValueCallback valueCallback) {
        this.manager = packageManager;
        this.callback = valueCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String tag = PackageManager.TAG;
        // Runs before the callback, so the listener hears only after the bundle infos are loaded.
        this.manager.initBundleInfos();
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(0L);
        }
    }
}
