/*
 * Runnable that fetches the manifest of the named bundle by calling
 * PackageManager.getManifestInner with the given callback.
 */
package bundle.task;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageManager;

public final class BundleManifestTask implements Runnable {
    public final PackageManager manager;
    public final String bundleName;
    public final Pars.ParsManifestCallback callback;

    public BundleManifestTask(PackageManager packageManager, String bundleName, Pars.ParsManifestCallback parsManifestCallback) {
        this.manager = packageManager;
        this.bundleName = bundleName;
        this.callback = parsManifestCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String tag = PackageManager.TAG;
        // The result reaches the caller only through the callback; this task itself returns
        // nothing.
        this.manager.getManifestInner(this.bundleName, this.callback);
    }
}
