/*
 * Static holder for the bundle callback, loader, monitor, debug flag and application context that
 * bundle code reads. init fills every field and then starts bundle setup. Until init has run, the
 * getters return null and isDebugMode returns false.
 */
package app.ucache;

import android.content.Context;

import com.uc.ucache.bundlemanager.BundlePaths;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import app.bundle.BundleCallback;
import app.bundle.BundleLoader;
import app.bundle.BundleMonitor;
import app.base2.BundleLoaderImpl;

public class BundleManagerHolder {

    private static BundleLoader bundleLoader;
    private static BundleCallback bundleCallback;
    private static BundleMonitor bundleMonitor;
    private static boolean debugMode;
    public static Context appContext;

    public static BundleCallback getBundleCallback() {
        return bundleCallback;
    }

    public static BundleMonitor getBundleMonitor() {
        return bundleMonitor;
    }

    public static BundleLoader getBundleLoader() {
        return bundleLoader;
    }

    /**
     * Assigns all fields before calling BundlePaths.init and initBundles, so code that reads this
     * holder during bundle setup already sees them. A repeated call overwrites the earlier values.
     */
    public static void init(Context context, BundleCallback bundleCallback, BundleLoaderImpl bundleLoader, BundleMonitor monitor, boolean debugMode) {
        BundleManagerHolder.bundleCallback = bundleCallback;
        BundleManagerHolder.bundleLoader = bundleLoader;
        BundleManagerHolder.bundleMonitor = monitor;
        BundleManagerHolder.appContext = context;
        BundleManagerHolder.debugMode = debugMode;
        BundlePaths.init(context);
        UCacheBundleManager.getInstance().initBundles();
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

}
