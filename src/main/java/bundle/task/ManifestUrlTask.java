/*
 * Runnable that finds the manifest for a main document URL. A URL already present in url2BundleMap
 * is resolved through getManifestInner using the mapped bundle's name. An unknown URL starts an
 * upgrade with no infos and no bundle list, and PackageManager$2 handles the result using the URL
 * and the callback.
 */
package bundle.task;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.pars.bundle.PackageManager$2;
import com.uc.pars.util.ParsLogUtils;

public final class ManifestUrlTask implements Runnable {
    public final Pars.ParsManifestCallback callback;
    public final PackageManager manager;
    public final String url;

    public ManifestUrlTask(PackageManager packageManager, String url, Pars.ParsManifestCallback parsManifestCallback) {
        this.manager = packageManager;
        this.url = url;
        this.callback = parsManifestCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String tag = PackageManager.TAG;
        PackageManager packageManager = this.manager;
        packageManager.getClass();
        String mainDocUrl = this.url;
        // The log records the map size, which helps show whether the URL map was populated when
        // the lookup failed.
        ParsLogUtils.log("manifestForMainDocURL url=" + mainDocUrl + ",urlsize=" + packageManager.url2BundleMap.size());
        PackageInfo packageInfo = packageManager.url2BundleMap.get(mainDocUrl);
        Pars.ParsManifestCallback parsManifestCallback = this.callback;
        if (packageInfo != null) {
            packageManager.getManifestInner(packageInfo.name, parsManifestCallback);
            return;
        }
        ParsLogUtils.log("manifestForMainDocURL not found in info");
        // Without a callback nothing could receive the result, so the upgrade is skipped;
        // packageInfo is always null on this path.
        if (parsManifestCallback != null) {
            packageManager.upgradeBundleInner(null, null, new PackageManager$2(packageManager, mainDocUrl, packageInfo, parsManifestCallback));
        }
    }
}
