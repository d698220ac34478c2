/*
 * Process-wide singleton that serves minigame-source bundles to callers and keeps a worker
 * manifest file in step with bundle events. register must run first: it listens to the bundle
 * manager, installs a MiniGameBundleLoader as the handler for the minigame-source type, and
 * creates the manifest handler that readManifest, saveWorkerConfig, setManifestListener and
 * onBundleOffline depend on. loadBundle answers from an in-memory cache, then optionally from the
 * manager's current record, then through an asynchronous manager lookup; loadIfReady decides
 * between delivering a bundle and downloading it. Bundles are cached only when their names are in
 * preloadNames.
 */
package app.preload.bundle;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.callback6.IntCallback;
import app.manifest.ManifestHandler;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.manifest.DefaultManifestHandler;
import com.uc.base.module.service.ServiceLocator;
import com.uc.ucache.bundlemanager.BundlePaths;
import com.uc.ucache.bundlemanager.BundleStateListener;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ucache.bundle.BundleHandlerRegistry;

public class InjectConfigManager implements BundleStateListener {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile InjectConfigManager instance;

    /**
     * Created in register and handed to the handler registry; null until then.
     */
    private MiniGameBundleLoader loader = null;

    /**
     * Null until register has run; the methods that use it then skip their work, and readManifest
     * hands back an empty string instead.
     */
    private ManifestHandler manifestHandler = null;
    /**
     * Only bundles whose names appear here are cached in loadedBundles; no code in this class adds
     * names.
     */
    List<String> preloadNames = new ArrayList<>();
    /**
     * Concurrent map of cached bundles by name, checked first by loadBundle, getLoadedBundle and
     * getBundleInfo.
     */
    ConcurrentHashMap<String, InjectConfig> loadedBundles = new ConcurrentHashMap<>();

    private InjectConfigManager() {
    }

    /**
     * The fast path skips the lock once the instance is set; the second null check inside the lock
     * stops two threads from both constructing one.
     */
    public static InjectConfigManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (InjectConfigManager.class) {
            if (instance == null) {
                instance = new InjectConfigManager();
            }
            return instance;
        }
    }

    /**
     * Fixed manifest location under the bundle root directory, shared by the read, write and
     * remove calls.
     */
    private String getManifestPath() {
        return BundlePaths.bundleRootDir + "minigamesource/worker-manifest-info";
    }

    /**
     * Before register the callback receives an empty string; afterwards the handler reads the
     * manifest file at the fixed path.
     */
    public void readManifest(ValueCallback<String> callback) {
        if (manifestHandler == null) {
            callback.onReceiveValue("");
        } else {
            String filepath = getManifestPath();
            ((DefaultManifestHandler) manifestHandler).readManifest(filepath, callback);
        }
    }

    /**
     * Wires the singleton into the bundle manager: it adds itself as a listener, maps the
     * minigame-source type to a new loader, and builds the manifest handler on the factory's
     * handler. Calling it again replaces the loader and handler fields.
     */
    public void register() {
        UCacheBundleManager.getInstance().addStoreListener(this);
        BundleHandlerRegistry bundleInfoFactory = UCacheBundleManager.getInstance().getBundleInfoFactory();
        loader = new MiniGameBundleLoader();
        manifestHandler = new DefaultManifestHandler(PLWInstanceFactory.getInstance().getHandler());
        bundleInfoFactory.registerHandler("minigame-source", loader);
    }
    /**
     * An empty name yields null and a cached name returns at once. When the service's
     * appworker_enable_load_bundle_sync flag is "1" (the default value when the service exists),
     * the manager's current record is tried synchronously; otherwise, or when that record is not
     * an InjectConfig, the asynchronous lookup feeds loadIfReady.
     */
    public void loadBundle(String bundleName, final ManifestCallback callback) {
        if (TextUtils.isEmpty(bundleName)) {
            callback.onManifestParsed(null);
            return;
        }
        if (loadedBundles.get(bundleName) != null) {
            callback.onManifestParsed(loadedBundles.get(bundleName));
            return;
        }
        // The synchronous path stays off when the worker service is absent.
        boolean nativeSync = false;
        AppWorkerService appWorkerService = ServiceLocator.getService(AppWorkerService.class);
        if (appWorkerService != null) {
            nativeSync = "1".equals(appWorkerService.getConfig("appworker_enable_load_bundle_sync", "1"));
        }
        if (nativeSync) {
            InjectConfig bundleInfo = getLoadedBundle(bundleName);
            if (bundleInfo != null) {
                loadIfReady(bundleInfo, bundleName, callback);
                return;
            }
        }
        // Asynchronous path: the manager reports the record it chose, and loadIfReady checks it
        // and downloads it if needed.
        UCacheBundleManager.getInstance().loadBundleByName(bundleName, null, new IUCacheBundleInfoGetter() {
            @Override
            public void onCacheTypeChosen(UCacheBundleInfo bundleInfo, CacheType cacheType) {
                loadIfReady(bundleInfo, bundleName, callback);
            }
        }, null);
    }

    /**
     * Checks the cache, then asks the manager; a record that is not an InjectConfig gives null,
     * and a matching one is cached only for names in preloadNames.
     */
    public InjectConfig getLoadedBundle(String bundleName) {
        if (loadedBundles.get(bundleName) != null) {
            return loadedBundles.get(bundleName);
        }
        UCacheBundleInfo bundleInfo = UCacheBundleManager.getInstance().getBundle(bundleName);
        InjectConfig injectConfig = null;
        if (bundleInfo instanceof InjectConfig) {
            injectConfig = (InjectConfig) bundleInfo;
            if (preloadNames.contains(bundleName)) {
                loadedBundles.put(bundleName, injectConfig);
            }
        }
        return injectConfig;
    }

    /**
     * Delivers null for a wrong type or a different name, delivers the bundle when it is ready,
     * and otherwise starts an asynchronous download whose BundleDownloadCallback gets this manager
     * and the caller's callback, so this method does not answer the caller on that path.
     */
    private void loadIfReady(UCacheBundleInfo bundleInfo, String bundleName, final ManifestCallback callback) {
        InjectConfig workerBundle = null;
        boolean isReady = false;
        if (!(bundleInfo instanceof InjectConfig) || !bundleName.equals(bundleInfo.getName())) {
            callback.onManifestParsed(workerBundle);
            return;
        }
        workerBundle = (InjectConfig) bundleInfo;
        // Ready means the download state is unzipped and a path is set; an unzipped record with a
        // null path still goes to download.
        if (workerBundle.getDownloadState() == UCacheBundleInfo.DL_STATE_UNZIPED && workerBundle.getPath() != null) {
            isReady = true;
        }
        if (!isReady) {
            String name = bundleInfo.getName();
            String version = bundleInfo.getVersion();
            UCacheBundleManager.getInstance().downloadBundleAsync(bundleInfo, null, new BundleDownloadCallback(this, callback));
            return;
        }
        // The callback runs before the bundle is cached, so a callback that calls loadBundle again
        // for the same name does not yet find it in the cache.
        callback.onManifestParsed(workerBundle);
        if (preloadNames.contains(bundleName)) {
            loadedBundles.put(bundleName, workerBundle);
        }
    }

    /**
     * Cache first, otherwise the manager's record of any type, with no type filter.
     */
    public UCacheBundleInfo getBundleInfo(String bundleName) {
        if (loadedBundles.get(bundleName) != null) {
            return loadedBundles.get(bundleName);
        }
        return UCacheBundleManager.getInstance().getBundle(bundleName);
    }

    /**
     * Writes the worker config under the bundle's version; a null bundle, a missing handler or an
     * empty config skips the write. Called from onBundleLoaded and from the loader after a
     * download.
     */
    public void saveWorkerConfig(InjectConfig bundleInfo, String workerConfig) {
        if (bundleInfo != null && manifestHandler != null && !TextUtils.isEmpty(workerConfig)) {
            ((DefaultManifestHandler) manifestHandler).writeManifest(getManifestPath(), bundleInfo.getVersion(), workerConfig);
        }
    }

    /**
     * Does nothing before register, because the listener is kept by the manifest handler.
     */
    public void setManifestListener(IntCallback listener) {
        if (manifestHandler != null) {
            ((DefaultManifestHandler) manifestHandler).setManifestListener(listener);
        }
    }

    @Override
    public void onBundleDownload(UCacheBundleInfo workerBundleInfo) {
        if (workerBundleInfo instanceof InjectConfig) {
            String bundleName = workerBundleInfo.getName();
            String bundleVersion = workerBundleInfo.getVersion();
        }
    }

    @Override
    public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> map) {
    }

    /**
     * When an InjectConfig loads, its worker_config extra parameter is written to the manifest
     * file through saveWorkerConfig, which ignores an empty value.
     */
    @Override
    public void onBundleLoaded(UCacheBundleInfo workerBundleInfo) {
        if (workerBundleInfo instanceof InjectConfig) {
            String bundleName = workerBundleInfo.getName();
            String bundleVersion = workerBundleInfo.getVersion();
            saveWorkerConfig((InjectConfig) workerBundleInfo, workerBundleInfo.getExtraParam("worker_config"));
        }
    }

    /**
     * Removes the offline bundle's entry from the manifest, passing an empty string as the second
     * argument; an empty name or a missing handler means nothing happens.
     */
    @Override
    public void onBundleOffline(String bundleName) {
        if (TextUtils.isEmpty(bundleName) || manifestHandler == null) {
        } else {
            ((DefaultManifestHandler) manifestHandler).removeManifest(getManifestPath(), "", bundleName);
        }
    }

    /**
     * Builds a new InjectConfig tagged minigame-source, the type register maps to
     * MiniGameBundleLoader, and asks the manager to install it from the given path with the given
     * type code.
     */
    public void registerBundle(String bundleName, String version, String path, int type) {
        UCacheBundleInfo workerBundleInfo = new InjectConfig();
        workerBundleInfo.setName(bundleName);
        workerBundleInfo.setVersion(version);
        workerBundleInfo.setBundleType("minigame-source");
        UCacheBundleManager.getInstance().installBundle(workerBundleInfo, path, type);
    }

    // The names UCacheInitializer, UCacheBundleConfig and AppWorkerFramework call.

    public void init() {
        register();
    }

    public void addBundle(String bundleName, String version, String path, int type) {
        registerBundle(bundleName, version, path, type);
    }

    public void addChangeListener(IntCallback listener) {
        setManifestListener(listener);
    }

    public void queryConfig(ValueCallback<String> callback) {
        readManifest(callback);
    }
}
