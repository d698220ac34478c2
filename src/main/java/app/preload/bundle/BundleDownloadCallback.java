package app.preload.bundle;

import com.uc.ucache.bundlemanager.BundleResultCallback;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

/**
 * Finishes InjectConfigManager.loadBundle for a bundle that first had to be downloaded: an
 * unzipped inject config goes to the callback (and into the manager's cache when it is a preload
 * name, as loadIfReady does); a failed download or another bundle type gives null.
 */
class BundleDownloadCallback implements BundleResultCallback {
    final InjectConfigManager manager;
    final ManifestCallback callback;

    BundleDownloadCallback(InjectConfigManager manager, ManifestCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onBundleReady(UCacheBundleInfo bundleInfo) {
        if (!(bundleInfo instanceof InjectConfig)
                || bundleInfo.getDownloadState() != UCacheBundleInfo.DL_STATE_UNZIPED
                || bundleInfo.getPath() == null) {
            callback.onManifestParsed(null);
            return;
        }
        InjectConfig workerBundle = (InjectConfig) bundleInfo;
        callback.onManifestParsed(workerBundle);
        if (manager.preloadNames.contains(workerBundle.getName())) {
            manager.loadedBundles.put(workerBundle.getName(), workerBundle);
        }
    }
}
