/*
 * Keeps the process-wide registry of bundle manifests, keyed by bundle name, and resolves which
 * manifest a page load should use. Manifests arrive either directly through addManifest, which
 * keeps only the newest version per name and indexes the hosts of their match URLs, or as Futures
 * whose match URLs are registered at once and whose result is added later by a background task.
 * Lookups go by bundle name, then a per-URL cache, then host-filtered URL matching, then any
 * pending Future, and finally a generated default, so the NonNull getManifest never returns null.
 * Registered observers, including UrlMatchManager and SnapshotConfigManager, are told of every add
 * and remove.
 */
package com.uc.compass.manifest;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.uc.compass.app.AppEventDispatcher;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CustomLoggerUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Version;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.app.LocalManifestParams;
import com.uc.compass.export.extension.manifest.AppStateManifestListener;
import com.uc.compass.export.extension.manifest.FaaSWorkerManifestListener;
import com.uc.compass.service.MatchingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@Api
public class ManifestManager {


    /**
     * Values stored in Manifest.hitReason; in this class NAME marks a lookup by bundle name, START
     * a lookup through URL matching, and NETWORK a manifest passed to addNetworkManifest.
     */
    public static String MANIFEST_HIT_FULL = "full";
    public static String MANIFEST_HIT_START = "start";
    public static String MANIFEST_HIT_MATCH = "match";
    public static String MANIFEST_HIT_NAME = "name";
    public static String MANIFEST_HIT_PRE = "pre";
    public static String MANIFEST_HIT_NETWORK = "net";
    public static String MANIFEST_HIT_MATCH_N = "match_n";
    public static String MANIFEST_HIT_START_N = "start_n";


    /**
     * Stage codes are appended as decimal digits to manifestStage, so a download followed by its
     * finish turns "" into "01".
     */
    public static int MANIFEST_STAGE_UNINTIALIZED = -1;
    public static int MANIFEST_STAGE_DL_START = 0;
    public static int MANIFEST_STAGE_DL_FINISH = 1;
    public static int MANIFEST_STAGE_LOAD_START = 2;
    public static int MANIFEST_STAGE_LOAD_FINISH = 3;

    private static final class Holder {
        private static final ManifestManager instance = new ManifestManager();
    }

    public static ManifestManager getInstance() {
        return Holder.instance;
    }

    /**
     * Merges the lists through a HashSet, so duplicates collapse and the original order is not
     * kept; for ["a","b"] and ["b","c"] the result holds a, b and c in unspecified order, and if
     * every list is null or empty the result is null rather than an empty list.
     */
    public static List<String> uniqueJoinList(List<String>... lists) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < lists.length; i++) {
            List<String> list = lists[i];
            if (list != null && !list.isEmpty()) {
                set.addAll(list);
            }
        }
        return set.isEmpty() ? null : new ArrayList<>(set);
    }

    // bundle manifests
    private final Map<String, Manifest> manifestsByName = new ConcurrentHashMap<>();
    private final Map<String, Manifest> cachedManifests = new ConcurrentHashMap<>();
    private final Map<String, Boolean> matchedHosts = new ConcurrentHashMap<>();
    private String bundleNames = null;

    // future manifests
    private final Map<String, Future<Manifest>> pendingFutures = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<IManifestLifecycle> lifecycleListeners = new CopyOnWriteArrayList<>();

    private String manifestStage = "";


    // Adds a manifest fetched over the network unless one with the same name is already registered
    public static void addNetworkManifest(ManifestManager manager, Manifest manifest) {
        if (manifest != null) {
            if (!manager.manifestsByName.containsKey(manifest.name)) {
                manager.manifestsByName.put(manifest.name, manifest);
            }
            // hitReason is set even when an entry with that name already exists and this manifest
            // is not stored; unlike addManifest, this path neither indexes hosts nor notifies
            // observers.
            manifest.hitReason = MANIFEST_HIT_NETWORK;
        }
    }

    public void observe(IManifestLifecycle listener) {
        lifecycleListeners.add(listener);
    }

    /**
     * A manifest replaces an existing one of the same name only if Version.compare ranks it
     * strictly newer; an equal or older version is ignored entirely. The old entry is removed
     * first, which also clears its URL cache entries and fires onRemoveManifest, before the new
     * one is stored and announced.
     */
    public void addManifest(final Manifest manifest) {
        if (manifest == null) {
            return;
        }
        manifest.simpleName();
        manifest.toString();
        Manifest preManifest = manifestsByName.get(manifest.name);
        boolean shouldAdd = false;
        if (preManifest != null) {
            if (Version.compare(manifest.version, preManifest.version) > 0) {
                shouldAdd = true;
            }
            if (shouldAdd) {
                removeManifest(preManifest);
            }
        } else {
            shouldAdd = true;
        }
        if (shouldAdd) {
            manifestsByName.put(manifest.name, manifest);
            {
                List<String> matchUrls = manifest.matchUrls;
                if (matchUrls != null) {
                    for (String u : matchUrls) {
                        if (!TextUtils.isEmpty(u)) {
                            // The host of every non-empty match URL is recorded so getManifest can
                            // later skip matching for pages on other hosts; removeManifest leaves
                            // these hosts in place, so the set only grows.
                            String host = Uri.parse(u).getHost();
                            if (host != null) {
                                matchedHosts.put(host, true);
                            }
                            // The conflict check runs before onAddManifest, so UrlMatchManager
                            // still holds only earlier registrations; a URL already owned by
                            // another bundle is logged and reported but does not stop the add.
                            String uname = UrlMatchManager.instance().getBundleNameFromMatchUrls(u);
                            if (!TextUtils.isEmpty(uname) && !uname.equals(manifest.name)) {
                                String error = "current bundle=" + manifest.simpleName() + ", existed bundle=" + uname + ", url=" + u;
                                Log.w("ManifestManager.PARS", "error=match_urls_error, " + error);
                                CustomLoggerUtil.commitLogWithCustomTag("compass_manifest", manifest.simpleName(), "match_urls_error", null, error);
                            }
                        }
                    }
                }
            }
            {
                List<UrlMatchManager.UrlMatch> appUrls = manifest.getAppUrlMatchers();
                if (appUrls != null) {
                    for (UrlMatchManager.UrlMatch urlMatch : appUrls) {
                        if (!TextUtils.isEmpty(urlMatch.url)) {
                            String host = Uri.parse(urlMatch.url).getHost();
                            if (host != null) {
                                matchedHosts.put(host, true);
                            }
                        }
                    }
                }
            }
            // Observers are notified before bundleNames is updated; adding "a" then "b" yields
            // "a.b", and a later newer "a" leaves it as "a.b".
            onAddManifest(manifest);
            // Only a name that was not registered before extends bundleNames.
            if (preManifest == null) {
                if (bundleNames == null) {
                    bundleNames = manifest.name;
                } else {
                    bundleNames = bundleNames + "." + manifest.name;
                }
            }

        }
    }

    public void onAddManifest(Manifest manifest) {
        if (manifest != null) {
            // The copy-on-write list lets a listener register or unregister during this loop
            // without a concurrent modification error.
            for (IManifestLifecycle listener : lifecycleListeners) {
                listener.onAddManifest(manifest);
            }
        }
    }

    public void addManifest(Future<Manifest> future, String k, List<String> matchUrls) {
        addManifest(future, k, matchUrls, null);
    }

    /**
     * Match URLs and app URLs are handed to UrlMatchManager right away, so URL lookups can already
     * resolve this bundle name while the manifest itself is still loading.
     */
    public void addManifest(Future<Manifest> future, String k, List<String> matchUrls, JSONArray appUrls) {
        Objects.toString(matchUrls);
        if (future != null) {
            if (!TextUtils.isEmpty(k)) {
                // An empty key is not stored, so such a Future cannot be found by
                // getManifestFromFutureList and only its background result is used.
                pendingFutures.put(k, future);
            }
            if (matchUrls != null) {
                UrlMatchManager.instance().addMatchUrls(matchUrls, k);
            }
            List<UrlMatchManager.UrlMatch> appUrlMatches = null;
            if (appUrls != null) {
                appUrlMatches = Manifest.parseAppUrls(k, appUrls);
            }
            if (appUrlMatches != null) {
                UrlMatchManager.instance().addAppUrls(appUrlMatches);
            }
            TaskRunner.postTask(() -> {
                try {
                    // The background wait is capped at 3 seconds; a timeout or failure is only
                    // logged and the manifest is then never added by this task.
                    Manifest value = future.get(3, TimeUnit.SECONDS);
                    if (value != null) {
                        // The URLs given at registration are merged into the loaded manifest so
                        // the registry entry covers both sets.
                        List<String> urls = uniqueJoinList(matchUrls, value.matchUrls);
                        if (urls != null) {
                            value.matchUrls = urls;
                        }
                        addManifest(value);
                    }
                } catch (Exception e) {
                    Log.e("ManifestManager.PARS", "future manifest error", e);
                } finally {
                    if (!TextUtils.isEmpty(k)) {
                        pendingFutures.remove(k);
                    }
                }
            });
        }
    }

    public void presetManifest(List<LocalManifestParams> preset, Context context) {
        if (preset == null || context == null) {
            return;
        }
        for (LocalManifestParams params : preset) {
            if (params != null) {
                // Each preset is loaded by a LocalManifestLoader on a task thread, and the same
                // FutureTask is registered so lookups can wait on it by the preset's name.
                FutureTask task = new FutureTask<>(new LocalManifestLoader(context, params));
                TaskRunner.postTask(task);
                addManifest(task, params.name, params.matchUrls, params.appUrls);
            }
        }
    }

    public int getManifestListSize() {
        return manifestsByName.size();
    }

    @Deprecated
    public Manifest getManifestByMainUrl(String mainUrl) {
        if (!TextUtils.isEmpty(mainUrl)) {
            // Resolves the bundle name purely through MatchingService; unlike
            // getManifest(LoadUrlParams) it uses no URL cache, host filter or pending Future, and
            // returns null when nothing is registered.
            String bundleName = MatchingService.getInstance().getBundleNameByUrl(mainUrl);
            if (!TextUtils.isEmpty(bundleName)) {
                return manifestsByName.get(bundleName);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public Manifest getManifest(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return manifestsByName.get(key);
    }

    private Manifest getManifestFromFutureList(String key, String url) throws ExecutionException, InterruptedException {
        if (!pendingFutures.isEmpty() && !TextUtils.isEmpty(key)) {
            Future<Manifest> future = pendingFutures.get(key);
            if (future != null) {
                // Waits without a timeout, so the caller blocks until the loader finishes; a
                // failure surfaces as ExecutionException to the caller.
                return future.get();
            }
        }
        return null;
    }

    @NonNull
    public Manifest getManifest(LoadUrlParams params) {
        try (TraceEvent trace = TraceEvent.scoped("ManifestManager.PARS.getManifest url=" + params.url)) {
            String bundleName = params.getBundleName();
            Manifest preloadManifest = null;
            if (!TextUtils.isEmpty(bundleName)) {
                preloadManifest = manifestsByName.get(bundleName);
                if (preloadManifest != null) {
                    preloadManifest.hitReason = MANIFEST_HIT_NAME;
                }
                Objects.toString(preloadManifest);
            }
            // A bundle name that is given but not registered still falls through to URL matching
            // here.
            if (preloadManifest == null && !TextUtils.isEmpty(params.url)) {
                String url = params.url;
                preloadManifest = cachedManifests.get(url);
                if (preloadManifest == null) {
                    String host = Uri.parse(url).getHost();
                    if (host != null && matchedHosts.get(host) != null) {
                        String uname = MatchingService.getInstance().getBundleNameByUrl(url);
                        if (!TextUtils.isEmpty(uname)) {
                            // The matched name replaces bundleName so the Future lookup and the
                            // default manifest below use the resolved bundle.
                            bundleName = uname;
                            preloadManifest = manifestsByName.get(uname);
                            if (preloadManifest != null) {
                                preloadManifest.hitReason = MANIFEST_HIT_START;
                                cachedManifests.put(url, preloadManifest);
                            }
                        }
                    }
                }

                Log.w("ManifestManager.PARS", "getManifest manifest:" + Manifest.simpleName(preloadManifest));
            }

            if (preloadManifest == null) {
                try {
                    preloadManifest = getManifestFromFutureList(bundleName, params.url);
                } catch (Exception e) {
                    Log.e("ManifestManager.PARS", "getManifestFromFutureList error", e);
                }
            }
            if (preloadManifest == null) {
                // The default manifest keeps the fallback path non-null; callers tell it apart
                // through its isFallback flag, as the callback variant below does.
                preloadManifest = Manifest.createDefault(bundleName, params.url);
            }
            Manifest.simpleName(preloadManifest);
            Objects.toString(preloadManifest);
            return preloadManifest;
        }
    }

    /**
     * With a bundle name, only the registry and pending Futures are tried; with only a URL, the
     * full URL resolution runs. A default is built only when a URL is present, so an unknown name
     * with an empty URL, or two empty arguments, gives null.
     */
    public Manifest getManifest(String bundleName, String url) {
        Manifest manifest = null;
        if (!TextUtils.isEmpty(bundleName)) {
            manifest = getManifest(bundleName);
            if (manifest == null) {
                try {
                    manifest = getManifestFromFutureList(bundleName, url);
                } catch (Exception e) {
                    Log.e("ManifestManager.PARS", "getManifestFromFutureList error", e);
                }
            }
        } else if (!TextUtils.isEmpty(url)) {
            manifest = getManifest(new LoadUrlParams(url));
        }
        if (manifest == null && !TextUtils.isEmpty(url)) {
            manifest = Manifest.createDefault(bundleName, url);
        }
        return manifest;
    }

    public void onRemoveManifest(Manifest manifest) {
        if (manifest != null) {
            for (IManifestLifecycle listener : lifecycleListeners) {
                listener.onRemoveManifest(manifest);
            }
        }
    }

    public void clearManifest(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A key with no registered manifest makes this a no-op through removeManifest's null
        // check.
        Manifest manifest = manifestsByName.get(key);
        removeManifest(manifest);
    }

    private void removeManifest(Manifest manifest) {
        if (manifest == null) {
            return;
        }
        String key = manifest.name;
        Log.w("ManifestManager.PARS", "clearManifest, name=" + key + ", version=" + manifest.version);
        manifestsByName.remove(key);
        // Every cached URL entry pointing at this bundle is dropped too, so later loads of those
        // URLs resolve again instead of returning the removed manifest.
        removeBundleEntries(cachedManifests, key);
        onRemoveManifest(manifest);
    }

    private void removeBundleEntries(Map<String, Manifest> map, String bundleName) {
        // removeIf on the entry set exists from API level 24; older devices get the same result
        // with an explicit iterator, removing entries whose manifest name equals bundleName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            map.entrySet().removeIf(new ManifestNamePredicate(bundleName));
        } else {
            Iterator<Map.Entry<String, Manifest>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Manifest m = iterator.next().getValue();
                if (TextUtils.equals(bundleName, m.name)) {
                    iterator.remove();
                }
            }
        }
    }

    public void clearCached(String url) {
        if (!TextUtils.isEmpty(url)) {
            cachedManifests.remove(url);
        }
    }

    public void clearCachedByBundle(String bundleName) {
        if (!TextUtils.isEmpty(bundleName)) {
            removeBundleEntries(cachedManifests, bundleName);
        }
    }

    public void clearCached() {
        cachedManifests.clear();
    }

    public void onManifestStage(int stage) {
        onManifestStage(stage, null);
    }

    /**
     * The key is ignored; only the stage number is recorded, as one more digit on the stage
     * string.
     */
    public void onManifestStage(int stage, String key) {
        manifestStage = manifestStage + stage;
    }

    public String getManifestStage() {
        return manifestStage;
    }

    /**
     * Runs the HTTP GET on the calling thread and parses the body under the given name; an empty
     * response gives the callback null, and the result is only passed to the callback, not
     * registered.
     */
    public void fallbackManifestDownload(String manifestUrl, String k, ValueCallback<Manifest> callback) {
        String content = HttpUtil.httpGet(manifestUrl);
        Manifest manifest = null;
        if (!TextUtils.isEmpty(content)) {
            manifest = Manifest.create(content, k);
        }
        if (callback != null) {
            callback.onReceiveValue(manifest);
        }
    }

    /**
     * UrlMatchManager and SnapshotConfigManager are observed from the start, so they see every
     * manifest added or removed through this class.
     */
    private ManifestManager() {
        AppEventDispatcher.instance().addListener(new AppStateManifestListener());
        AppEventDispatcher.instance().addListener(new FaaSWorkerManifestListener());
        observe(UrlMatchManager.instance());
        observe(SnapshotConfigManager.instance());
    }

    public void getManifest(LoadUrlParams params, ValueCallback<Manifest> callback) {
        Manifest manifest = getManifest(params);
        // A network fetch is attempted only when resolution fell back to a default manifest and
        // the load params require a real one; otherwise the callback receives the result at once
        // on the calling thread.
        if (manifest.isFallback && params.isManifestRequired()) {
            String url = params.getManifestUrl();
            String name = params.getBundleName();
            ManifestFetchCallback fetchCallback = new ManifestFetchCallback(url, name, params, callback);
            try (TraceEvent trace = TraceEvent.scoped("ManifestManager.PARS.fetchManifest_" + url)) {
                // A manifest URL that is not HTTP or HTTPS cannot be fetched, so the fetch
                // callback is given null immediately.
                if (!HttpUtil.isHttpScheme(url)) {
                    fetchCallback.onReceiveValue(null);
                    return;
                }
                TaskRunner.postTask(new ManifestFallbackRunnable(this, url, name));
            }
        } else {
            callback.onReceiveValue(manifest);
        }
    }

    /**
     * Returns the registry map itself, so callers see later additions and removals, and any change
     * they make alters the registry.
     */
    public Map<String, Manifest> getBundleManifestList() {
        return manifestsByName;
    }

    /**
     * Null until the first manifest is added; afterwards registered names joined by dots in
     * first-registration order.
     */
    public String getBundleNamesStr() {
        return bundleNames;
    }

}
