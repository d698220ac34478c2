/*
 * Adapts the Pars resource-cache library to the IResourceService interface. The single shared
 * instance installs a log handler, a stat adapter and a Pars observer when it is built, then
 * forwards lookups, prefetches, bundle fetches and upgrades to Pars. Results come back wrapped in
 * ParsResourceAdapter or CompassPackageInfo. Observer events mostly become tasks posted to
 * TaskRunner, and those tasks use ManifestNotifier to tell registered listeners about manifest
 * loads, downloads, updates and deletes. Per-bundle minimum versions are kept in minVersions and,
 * when the cms_compass_enable_bundle_ver_check setting is on, compared with loaded versions to
 * fill disabledBundles, which the context-aware getResource checks before any lookup.
 */
package com.uc.compass.cache;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.TimeUtil;
import com.uc.compass.base.Version;
import com.uc.compass.base.sampling.StatSampling;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.devtools.UpgradeInfo;
import com.uc.compass.export.module.IHAStatHandler;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.manifest.ManifestListener;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.preheat.PrecacheResourceCache;
import com.uc.compass.service.MatchingService;
import com.uc.compass.service.ModuleServices;
import com.uc.pars.ParsImpl;
import com.uc.pars.api.Pars;
import com.uc.pars.api.ParsObserver;
import com.uc.pars.api.ParsStat;
import com.uc.pars.api.Resource;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.util.ParsLogUtils;
import com.uc.webview.export.WebResourceRequest;

import app.util5.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Obtain it through getInstance, which returns the instance that Holder builds on first use.
 */
public class ParsService implements IResourceService {
    /**
     * Required minimum version per bundle name. setMinVersion fills it and onBundleUpdate reads it
     * when a bundle upgrades; entries are only ever added or replaced, never removed.
     */
    private final ConcurrentHashMap<String, Version> minVersions = new ConcurrentHashMap<>();
    /**
     * Bundle names whose loaded version is below their minimum. A true value makes
     * isBundleDisabled report the bundle, and updateBundleDisabled removes the entry once the
     * version is high enough.
     */
    private final ConcurrentHashMap<String, Boolean> disabledBundles = new ConcurrentHashMap<>();
    /**
     * Must be assigned before the constructor calls addManifestListener, which adds to this
     * notifier.
     */
    final ManifestNotifier manifestNotifier;

    public ParsService() {
        // Order matters here: the notifier is created, then ManifestListener's instance is added
        // to it, and only then is the Pars observer registered, so the notifier already holds that
        // listener when callbacks start.
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.<init>")) {
            // Routes Pars log output through LogHandlerAdapter, which forwards only warnings and
            // errors.
            ParsLogUtils.setHandler(new LogHandlerAdapter());
            manifestNotifier = new ManifestNotifier();
            // Installs ParsStatAdapter as the ParsStat instance so that Pars statistics reach the
            // stat handler modules.
            ParsStat.setInstance(new ParsStatAdapter());

            try (TraceEvent ignored2 = TraceEvent.scoped("ParsService.<setupObserver>")) {
                addManifestListener(ManifestListener.getInstance());
                try (TraceEvent ignored3 = TraceEvent.scoped("ParsService.setupObserver.addObserver")) {
                    // Apart from the version check in didPackageUpgrade, each event is handed to
                    // TaskRunner as a task instead of being handled inside the Pars callback.
                    Pars.addObserver(new ParsObserver() {
                        @Override
                        public void didManifestDownload(final PackageInfo packageInfo, String name, final int error) {
                            try (TraceEvent ignored = TraceEvent.scoped("ParsService.didManifestDownload_" + name)) {
                                // A zero error posts ManifestDownloadTask; any nonzero code posts
                                // ManifestDownloadErrorTask, which carries that code.
                                TaskRunner.postTask(error == 0 ? new ManifestDownloadTask(ParsService.this, packageInfo) : new ManifestDownloadErrorTask(ParsService.this, packageInfo, error));
                            }
                        }

                        @Override
                        public void didPackageDownload(PackageInfo packageInfo, int error) {
                            Objects.toString(packageInfo);
                        }

                        @Override
                        public void didPackageRollback(PackageInfo packageInfo) {
                            try (TraceEvent ignored = TraceEvent.scoped("ParsService.didPackageRollback")) {
                                Objects.toString(packageInfo);
                                // A rollback posts ManifestDeleteTask for the rolled-back package.
                                TaskRunner.postTask(new ManifestDeleteTask(ParsService.this, packageInfo));
                            }
                        }

                        @Override
                        public void didPackageUpgrade(PackageInfo packageInfo) {
                            try (TraceEvent ignored = TraceEvent.scoped("ParsService.didPackageUpgrade")) {
                                Objects.toString(packageInfo);
                                // The minimum-version check runs synchronously, before
                                // ManifestUpdateTask is queued, so disabledBundles already
                                // reflects the new version when that task runs.
                                ParsService.this.onBundleUpdate(packageInfo);
                                TaskRunner.postTask(new ManifestUpdateTask(ParsService.this, packageInfo));
                            }
                        }

                        @Override
                        public void didParsInitialized() {

                        }

                        @Override
                        public void didParsLoad(Collection<PackageInfo> packageInfos) {
                            try (TraceEvent ignored = TraceEvent.scoped("ParsService.didParsLoad")) {
                                int ignored2 = packageInfos.size();
                                // The whole loaded collection goes to a single BundleLoadNotifier
                                // task rather than one task per package.
                                TaskRunner.postTask(new BundleLoadNotifier(ParsService.this, packageInfos));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Re-evaluates disabledBundles for an upgraded package. This only happens when the
     * version-check setting is on, the package has a name and setMinVersion has recorded a minimum
     * for that name; otherwise any existing disabled entry stays as it is.
     */
    private void onBundleUpdate(PackageInfo packageInfo) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.onBundleUpdate")) {
            Objects.toString(packageInfo);
            if (packageInfo == null) {
                return;
            }
            if (Settings.getInstance().getBoolean("cms_compass_enable_bundle_ver_check")) {
                String bundleName = packageInfo.getName();
                if (!TextUtils.isEmpty(bundleName)) {
                    Version version = minVersions.get(bundleName);
                    if (version != null) {
                        updateBundleDisabled(packageInfo, version);
                    }
                }
            }
        }
    }

    /**
     * Holder's class initialization builds the instance on the first call, and the JVM runs that
     * initialization once.
     */
    public static ParsService getInstance() {
        return Holder.instance;
    }

    /**
     * Builds a new Pars PackageInfo for fetchOnlineBundle. Fields start from the loaded bundle
     * with the same name, if there is one, and each non-empty field of bundleInfo then overrides
     * them. Example: a loaded version 1.0 with a bundle url, and a bundleInfo giving only version
     * 2.0, yields version 2.0 with the loaded bundle url kept. Returns null for a null input or an
     * empty name.
     */
    private PackageInfo toPackageInfo(CompassPackageInfo bundleInfo) {
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.name)) {
            return null;
        }
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.setName(bundleInfo.name);
        Map<String, PackageInfo> all = Pars.getAllLoadedBundleInfos();
        PackageInfo oldInfo = null;
        if (all != null) {
            oldInfo = all.get(bundleInfo.name);
        }
        if (oldInfo != null) {
            packageInfo.setVersion(oldInfo.getVersion());
            packageInfo.setBundleType(oldInfo.getBundleType());
            packageInfo.setBundleUrl(oldInfo.getBundleUrl());
            packageInfo.setMatchUrl(oldInfo.getMatchUrl());
            packageInfo.setManifestUrl(oldInfo.getManifestUrl());
            packageInfo.setManifestContent(oldInfo.getManifestContent());
            packageInfo.setExtraInfo(oldInfo.getExtraInfo());
        }
        if (!TextUtils.isEmpty(bundleInfo.version)) {
            packageInfo.setVersion(bundleInfo.version);
        }
        if (!TextUtils.isEmpty(bundleInfo.bundleType)) {
            packageInfo.setBundleType(bundleInfo.bundleType);
        }
        if (!TextUtils.isEmpty(bundleInfo.bundleUrl)) {
            packageInfo.setBundleUrl(bundleInfo.bundleUrl);
        }
        // An empty match-url list counts as absent, just as an empty string does for the other
        // fields.
        if (bundleInfo.matchUrls != null && !bundleInfo.matchUrls.isEmpty()) {
            packageInfo.setMatchUrl(bundleInfo.matchUrls);
        }
        if (!TextUtils.isEmpty(bundleInfo.manifestUrl)) {
            packageInfo.setManifestUrl(bundleInfo.manifestUrl);
        }
        // Inline manifest content also sets the manifest download state to DL_STATE_FINISHED.
        // Content copied over from the loaded entry does not set that state.
        if (!TextUtils.isEmpty(bundleInfo.manifestContent)) {
            packageInfo.setManifestContent(bundleInfo.manifestContent);
            packageInfo.setDownloadManifestState(PackageInfo.DL_STATE_FINISHED);
        }
        return packageInfo;
    }

    /**
     * Both converters copy the same nine fields, this one from the Pars IPackageInfo interface
     * returned by checkUpgrade and fetchOnlineBundle. Neither converter carries extraInfo over.
     */
    private static CompassPackageInfo toCompassPackageInfoFromPars(Pars.IPackageInfo packageInfo) {
        CompassPackageInfo bundleInfo = new CompassPackageInfo();
        bundleInfo.name = packageInfo.getName();
        bundleInfo.version = packageInfo.getVersion();
        bundleInfo.matchUrls = packageInfo.getMatchUrl();
        bundleInfo.bundleUrl = packageInfo.getBundleUrl();
        bundleInfo.manifestUrl = packageInfo.getManifestUrl();
        bundleInfo.bundleType = packageInfo.getBundleType();
        bundleInfo.downloadState = packageInfo.getDownloadState();
        bundleInfo.manifestDownloadState = packageInfo.getDownloadManifestState();
        bundleInfo.manifestContent = packageInfo.getManifestContent();
        return bundleInfo;
    }

    /**
     * Same copy from the concrete PackageInfo. Every caller checks for null first, because a null
     * argument would throw on getName.
     */
    private static CompassPackageInfo toCompassPackageInfo(PackageInfo packageInfo) {
        CompassPackageInfo bundleInfo = new CompassPackageInfo();
        bundleInfo.name = packageInfo.getName();
        bundleInfo.version = packageInfo.getVersion();
        bundleInfo.matchUrls = packageInfo.getMatchUrl();
        bundleInfo.bundleUrl = packageInfo.getBundleUrl();
        bundleInfo.manifestUrl = packageInfo.getManifestUrl();
        bundleInfo.bundleType = packageInfo.getBundleType();
        bundleInfo.downloadState = packageInfo.getDownloadState();
        bundleInfo.manifestDownloadState = packageInfo.getDownloadManifestState();
        bundleInfo.manifestContent = packageInfo.getManifestContent();
        return bundleInfo;
    }

    @Override
    public void addManifestListener(IManifestListener listener) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.addManifestListener")) {
            Objects.toString(listener);
            this.manifestNotifier.addListener(listener);
        }
    }

    @Override
    public boolean deleteBundle(String name) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.deleteBundle_" + name)) {
            boolean ret = Pars.deleteBundleByVersions(name, null, null);
            if (ret) {
                Pars.deleteBundleInfoList(name);
            }
            return ret;
        }
    }

    @Override
    public void deleteResource(String url) {
        Pars.deleteResource(url);
    }

    @Override
    public void fetchBundle(String name, int workflow, final IPrefetchCallback callback) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.fetchBundle_" + name)) {
            Pars.loadPackageByName(name, workflow, new PackageInfoCallback(callback));
        }
    }

    @Override
    public void fetchManifest(String bundleName, String manifestUrl, String prefix, List<String> urls) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.fetchManifest_" + bundleName)) {
            if (!TextUtils.isEmpty(bundleName)) {
                if (!TextUtils.isEmpty(manifestUrl)) {
                    Pars.fetchManifest(bundleName, manifestUrl, prefix, urls);
                }
            }
        }
    }

    @Override
    public Map<String, CompassPackageInfo> getAllBundleInfo() {
        HashMap<String, CompassPackageInfo> map;
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.getAllBundleInfo")) {
            Map<String, PackageInfo> bundleInfoMap = Pars.getAllLoadedBundleInfos();
            if (bundleInfoMap == null || bundleInfoMap.isEmpty()) {
                return null;
            }
            map = new HashMap<>();
            for (Map.Entry<String, PackageInfo> entry : bundleInfoMap.entrySet()) {
                PackageInfo value = entry.getValue();
                if (value != null) {
                    String key = entry.getKey();
                    CompassPackageInfo bundleInfo = toCompassPackageInfo(value);
                    map.put(key, bundleInfo);
                }
            }
        }
        return map;
    }

    @Override
    public CompassPackageInfo getBundleInfo(String bundleName) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.getBundleInfo_" + bundleName)) {
            Map<String, PackageInfo> bundleInfoMap = Pars.getAllLoadedBundleInfos();
            if (bundleInfoMap == null || bundleInfoMap.isEmpty() || TextUtils.isEmpty(bundleName)) {
                return null;
            }
            PackageInfo packageInfo = bundleInfoMap.get(bundleName);
            if (packageInfo == null) {
                return null;
            }
            return toCompassPackageInfo(packageInfo);
        }
    }

    @Override
    public List<String> getBundleUrlList(String bundleName) {
        return Pars.getBundleUrlList(bundleName);
    }

    @Override
    public String getCommitPrefetchStats(String bn) {
        return Pars.commitPrefetchStats(bn);
    }

    @Override
    public IResource getManifestByBn(String bundleName) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.getManifestByBundle" + bundleName)) {
            Resource res = Pars.getManifestByBn(bundleName);
            return res != null ? new ParsResourceAdapter(res.getKey(), res) : null;
        }
    }

    @Override
    public String getManifestContent(String bundleName) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.getManifestContent_" + bundleName)) {
            if (TextUtils.isEmpty(bundleName)) {
                return null;
            }
            Map<String, PackageInfo> bundleInfoMap = Pars.getAllLoadedBundleInfos();
            if (bundleInfoMap == null || bundleInfoMap.isEmpty() || TextUtils.isEmpty(bundleName)) {
                return null;
            }
            PackageInfo info = bundleInfoMap.get(bundleName);
            if (info == null) {
                return null;
            }
            return info.getManifestContent();
        }
    }

    @Override
    public String getName() {
        return "Pars";
    }

    // Fills the output map with diagnostic codes describing the cache state for the given url.
    @Override
    public void getParsInfoMation(int errorCode, String url, boolean oldBundle, boolean ignoredManifest, Map<String, String> out, boolean showDetails) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.getParsInfoMation_" + url)) {
            // A null url leaves out untouched.
            if (url == null) {
                return;
            }
            // Error code 14 only removes earlier entries: an old bundle drops nh and an ignored
            // manifest drops mhn. Nothing is added in this case.
            if (errorCode == 14) {
                if (oldBundle) {
                    out.remove("nh");
                }
                if (ignoredManifest) {
                    out.remove("mhn");
                    return;
                }
                return;
            }
            // Any code other than 14 and 5 leaves the map as it is; the rest of the method handles
            // code 5 only.
            if (errorCode != 5) {
                return;
            }
            // The per-url download statistics and the global dling and exdling values are copied
            // first, each only when non-empty, so they appear whatever nh verdict follows.
            String parsStatBn_dl_pro = Pars.getParsInfos().getInfo("bn_dl_pro", url);
            if (!StringUtils2.isEmpty(parsStatBn_dl_pro)) {
                putIfNotNull(out, "bn_dl_pro", parsStatBn_dl_pro);
            }
            String parsStatBn_dl_st = Pars.getParsInfos().getInfo("bn_dl_st", url);
            if (!StringUtils2.isEmpty(parsStatBn_dl_st)) {
                putIfNotNull(out, "bn_dl_st", parsStatBn_dl_st);
            }
            String parsStatBn_dl_et = Pars.getParsInfos().getInfo("bn_dl_et", url);
            if (!StringUtils2.isEmpty(parsStatBn_dl_et)) {
                putIfNotNull(out, "bn_dl_et", parsStatBn_dl_et);
            }
            String parsStatBn_dl_sz = Pars.getParsInfos().getInfo("bn_dl_sz", url);
            if (!StringUtils2.isEmpty(parsStatBn_dl_sz)) {
                putIfNotNull(out, "bn_dl_sz", parsStatBn_dl_sz);
            }
            String dling = Pars.getParsInfos().getInfo("dling");
            if (!StringUtils2.isEmpty(dling)) {
                putIfNotNull(out, "dling", dling);
            }
            String exdling = Pars.getParsInfos().getInfo("exdling");
            if (!StringUtils2.isEmpty(exdling)) {
                putIfNotNull(out, "exdling", exdling);
            }
            // For a bundle that is not old, the checks below run in order and stop at the first
            // failure, recording a single nh reason. The order decides which reason wins when
            // several apply. Example: if resource_service_ok is 0 and there is also no n entry,
            // only nser is written.
            if (!oldBundle) {
                if ("0".equals(Pars.getParsInfos().getInfo("resource_service_ok"))) {
                    putIfNotNull(out, "nh", "nser");
                    return;
                }
                // The caller must already have put n and url into out; if either is missing, that
                // absence is itself the reported reason.
                String name = out.get("n");
                if (name == null) {
                    putIfNotNull(out, "nh", "nbn");
                    return;
                }
                String requestUrl = out.get("url");
                if (requestUrl == null) {
                    putIfNotNull(out, "nh", "nurl");
                    return;
                }
                if ("0".equals(Pars.getParsInfos().getInfo("pkinfo"))) {
                    putIfNotNull(out, "nh", "nbf");
                    return;
                }
                // bns and cns are written before the package-map check, so they survive the early
                // returns that follow.
                String bnIndex = Pars.getParsInfos().getInfo("bn_index");
                if (!bnIndex.isEmpty()) {
                    putIfNotNull(out, "bns", bnIndex);
                }
                String cacheIndex = Pars.getParsInfos().getInfo("cache_index");
                if (!cacheIndex.isEmpty()) {
                    putIfNotNull(out, "cns", cacheIndex);
                }
                Map<String, PackageInfo> packageInfoMap = Pars.getAllLoadedBundleInfos();
                if (packageInfoMap == null || packageInfoMap.isEmpty()) {
                    putIfNotNull(out, "nh", "pie");
                    return;
                }
                // pks records the number of loaded bundles, for example "3" for three entries.
                putIfNotNull(out, "pks", String.valueOf(packageInfoMap.size()));
                // These bundle-specific checks apply only when ignoredManifest is set. In order
                // they detect: bundle not loaded, download still at DL_STATE_INIT, download at
                // DL_STATE_ERROR, a bundle index of 0, and the name missing from the bundle index.
                if (ignoredManifest) {
                    if (!packageInfoMap.containsKey(name)) {
                        putIfNotNull(out, "nh", "npi");
                        return;
                    }
                    PackageInfo info = packageInfoMap.get(name);
                    if (info.getDownloadState() == PackageInfo.DL_STATE_INIT) {
                        putIfNotNull(out, "nh", "nsi");
                        return;
                    } else if (info.getDownloadState() == PackageInfo.DL_STATE_ERROR) {
                        putIfNotNull(out, "nh", "se");
                        return;
                    } else {
                        if ("0".equals(bnIndex)) {
                            putIfNotNull(out, "nh", "nbi");
                            return;
                        }
                        if ("0".equals(Pars.getParsInfos().getInfo("bn_name_in_bundle_index", name))) {
                            putIfNotNull(out, "nh", "nbc");
                            return;
                        }
                    }
                }
                // These two checks run whether or not ignoredManifest is set: a cache index of 0,
                // or the request url flagged as deleted.
                if ("0".equals(cacheIndex)) {
                    putIfNotNull(out, "nh", "nci");
                    return;
                } else if ("1".equals(Pars.getParsInfos().getInfo("is_resource_deleted", requestUrl))) {
                    putIfNotNull(out, "nh", "idl");
                    return;
                }
            }
            // Reached by every old bundle, and by a new bundle that passed every check. vmf is 1
            // when the manifest was ignored and 0 otherwise.
            putIfNotNull(out, "vmf", ignoredManifest ? "1" : "0");
            // Init stages are left out only for an old bundle with an ignored manifest when
            // details are off.
            if ((!oldBundle || !ignoredManifest || showDetails)) {
                for (Map.Entry<String, String> entry : Pars.getParsInfos().getInitStages().entrySet()) {
                    putIfNotNull(out, entry.getKey(), entry.getValue());
                }
            }
            putIfNotNull(out, "tcs", Pars.getParsInfos().getInfo("total_cache_size"));
            // Manifest count and bundle names are listed unless the manifest was ignored, and
            // showDetails forces them in. mnh is set only when the manifest was not ignored: nmi
            // when no manifests exist, nmu otherwise.
            if (!ignoredManifest || showDetails) {
                int manifestCount = ManifestManager.getInstance().getManifestListSize();
                putIfNotNull(out, "mfs", String.valueOf(manifestCount));
                putIfNotNull(out, "bnl", ManifestManager.getInstance().getBundleNamesStr());
                if (!ignoredManifest) {
                    if (manifestCount == 0) {
                        putIfNotNull(out, "mnh", "nmi");
                    } else {
                        putIfNotNull(out, "mnh", "nmu");
                    }
                }
            }
            // A new bundle that passed every check ends with nh set to nr. Old bundles get no nh
            // entry here and only add sis when showDetails is on.
            if (!oldBundle || showDetails) {
                String sis = Pars.getParsInfos().getInfo("server_bundles_info");
                if (!sis.isEmpty()) {
                    putIfNotNull(out, "sis", sis);
                }
                if (!oldBundle) {
                    putIfNotNull(out, "nh", "nr");
                }
            }
        }
    }

    @Override
    public IResource getResource(String url) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.getResource url=" + CommonUtil.getPrintUrl(url))) {
            Resource res = Pars.getResource(url);
            if (res == null) {
                return null;
            }
            return new ParsResourceAdapter(url, res);
        }
    }

    @Override
    public IResource getResource(WebResourceRequest request) {
        // Passes an empty bundle name and main document url. isBundleDisabled returns false for an
        // empty name, so no bundle is blocked on this path.
        return getResource(request.getUrl().toString(), request.isForMainFrame(), "", "");
    }

    @Override
    public IResource getResource(String url, boolean forMainFrame, String bundleName, String mdu) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.getResource url=" + CommonUtil.getPrintUrl(url))) {
            // Checked first, so a disabled bundle is not served even through the main-resource
            // mapping.
            if (isBundleDisabled(bundleName)) {
                return null;
            }
            Resource res = null;
            // For main-frame requests MatchingService may map the url to a main resource url. If
            // it returns one, that url is looked up with the single-argument Pars call; otherwise
            // the full request context goes to Pars.
            String mainResUrl = forMainFrame ? MatchingService.getInstance().getMainResourceUrl(bundleName, url) : null;
            if (!TextUtils.isEmpty(mainResUrl)) {
                res = Pars.getResource(mainResUrl);
                ParsLogUtils.log("getResource isMainFrame=" + forMainFrame + ",bn=" + bundleName + ",mainDocUrl=" + mdu + ",resUrl=" + url + ",result=" + res);
            } else {
                res = Pars.getResource(url, forMainFrame, bundleName, mdu);
            }
            if (res == null) {
                return null;
            }
            ParsLogUtils.log("ParsService", "getResource hit cache for " + url);
            // The adapter keeps the requested url as its id, even when the resource was found
            // under the mapped main url.
            return new ParsResourceAdapter(url, res);
        }
    }

    @Override
    public void getResourceAsync(String name, String url, ValueCallback<IResource> callback) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.getResourceAsync_" + name)) {
            // The callback is wrapped in ParsResourceCallback, which receives this service and the
            // bundle name.
            ParsImpl.getInstance().getResourceAsync(name, url, new ParsResourceCallback(this, callback, name));
        }
    }

    @Override
    public boolean isBundleDisabled(String url) {
        if (!this.disabledBundles.isEmpty() && Settings.getInstance().getBoolean("cms_compass_enable_bundle_ver_check") && !TextUtils.isEmpty(url)) {
            Boolean disabled = this.disabledBundles.get(url);
            return disabled != null && disabled.booleanValue();
        }
        return false;
    }

    @Override
    public boolean isInitialized() {
        return ParsImpl.getInstance().isInitialized();
    }

    @Override
    public void prefetchResource(String url, String name, Map<String, String> headers, IPrefetchCallback callback) {
        // Delegates to the full overload with GET, empty post data and a fixed max age, so the
        // logging and timing happen there.
        prefetchResource(url, name, headers, "GET", "", 604800, callback);
    }

    @Override
    public void setMinVersion(String bundleName, Version version) {
        if (!TextUtils.isEmpty(bundleName) && version != null) {
            this.minVersions.put(bundleName, version);
            if (Settings.getInstance().getBoolean("cms_compass_enable_bundle_ver_check")) {
                Map<String, PackageInfo> bundleInfoMap = Pars.getAllLoadedBundleInfos();
                if (bundleInfoMap != null && !bundleInfoMap.isEmpty()) {
                    updateBundleDisabled(bundleInfoMap.get(bundleName), version);
                }
            }
        }
    }

    @Override
    public void setParsUpgradeThrottle(final IUpgradeThrottle throttle) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.setParsUpgradeThrottle")) {
            // Pars calls the lambda, which asks the throttle afresh each time, so the answer may
            // differ between calls.
            Pars.setUpgradeThrottle(() -> throttle.shouldDisableUpdate());
        }
    }

    @Override
    public void switchDevEnv(boolean on) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.switchDevEnv")) {
            Pars.switchDevEnv(on);
        }
    }

    @Override
    public void updatePackageInfoManifest(String bn, String mn) {
        if (!TextUtils.isEmpty(bn)) {
            Map<String, PackageInfo> all = Pars.getAllLoadedBundleInfos();
            if (all != null && all.get(bn) != null) {
                all.get(bn).setManifestContent(mn);
            }
        }
    }

    @Override
    public void updateSettings(String key, String value, final ValueCallback<Boolean> callback) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.updateSettings_" + key)) {
            if (!TextUtils.isEmpty(key)) {
                Pars.setConfig(key, value, new BooleanResultCallback(callback));
            }
        }
    }

    @Override
    public void upgradeBundle(final IDataCallback<Object> callback) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.upgradeBundle")) {
            Pars.checkUpgrade(new ArrayList<>(), false, result -> {
                if (result instanceof Pars.IUpgradeResult) {
                    if (result.isDisabled()) {
                        callback.onFail("checkUpgrade had disabled");
                        return;
                    }
                    ArrayList<UpgradeInfo> packageInfos = new ArrayList<>();
                    List<Pars.IPackageInfo> infos = result.getPackageInfo();
                    if (infos != null) {
                        for (int i = 0; i < infos.size(); i++) {
                            packageInfos.add(new UpgradeInfo(toCompassPackageInfoFromPars(infos.get(i)), infos.get(i).getResType()));
                        }
                    }
                    callback.onSuccess(packageInfos);
                }
            });
        }
    }

    /**
     * Read-only IManifest view over a PackageInfo, built for each notification. Every getter reads
     * the package at call time.
     */
    private class ManifestResource implements IManifest {
        private PackageInfo packageInfo;

        public ManifestResource(PackageInfo info) {
            this.packageInfo = info;
        }

        @Override
        public String getData() {
            return packageInfo.getManifestContent();
        }

        @Override
        public List<String> getMatchUrls() {
            return packageInfo.getMatchUrl();
        }

        @Override
        public String getName() {
            return packageInfo.getName();
        }

        @Override
        public String getResourceListVersion() {
            return packageInfo.getVersion();
        }

        @Override
        public long getResourcePublishTime() {
            // The publish time comes from the modify_time entry in extraInfo. A missing map, a
            // missing key or an unparsable value gives 0; for example "1700" gives 1700 and "abc"
            // gives 0.
            long modifyTime = 0;
            if (packageInfo.getExtraInfo() == null) {
                return 0;
            }
            String modifyTimeStr = packageInfo.getExtraInfo().get("modify_time");
            if (modifyTimeStr != null) {
                try {
                    modifyTime = Long.parseLong(modifyTimeStr);
                } catch (Exception ignored) {
                }
            }
            return modifyTime;
        }

        @Override
        public String getUrl() {
            // Taken from the manifest_url entry in extraInfo rather than from the PackageInfo
            // manifest url field; null when extraInfo is null.
            return packageInfo.getExtraInfo() != null ? packageInfo.getExtraInfo().get("manifest_url") : null;
        }
    }

    /**
     * Exposes a Pars Resource as an IResource. It keeps the id it was created with (the requested
     * url, or the resource key in getManifestByBn) separate from the resource's own key.
     */
    class ParsResourceAdapter implements IResource {
        private String resourceId;
        private Resource resource;

        public ParsResourceAdapter(String id, Resource res) {
            this.resourceId = id;
            this.resource = res;
        }

        @Override
        public byte[] getBytes() {
            // Reads the resource in chunks of up to 4096 bytes, stopping at the first read that
            // returns zero or less. An empty resource yields an empty array, not null.
            byte[] buf = new byte[4096];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                int bytesRead = this.resource.read(buf, 4096);
                if (bytesRead <= 0) {
                    break;
                }
                out.write(buf, 0, bytesRead);
            }
            try {
                return out.toByteArray();
            } catch (Exception ignored) {
                return null;
            } finally {
                try {
                    out.close();
                } catch (IOException ignored2) {
                }
            }
        }

        @Override
        public String getId() {
            return this.resourceId;
        }

        @Override
        public String getKey() {
            // Returns null when the resource is null; the other getters call the resource without
            // that check.
            Resource resource = this.resource;
            if (resource != null) {
                return resource.getKey();
            }
            return null;
        }

        public int getMatchReason() {
            return this.resource.getMatchReason();
        }

        @Override
        public String getMimeType() {
            return this.resource.getMimeType();
        }

        @Override
        public String getPath() {
            return this.resource.getPath();
        }

        @Override
        public String getResponse() {
            return this.resource.getRawHeader();
        }

        @Override
        public String getString() {
            // Decodes with the platform default charset. Returns null both when getBytes returns
            // null and when it returns an empty array.
            byte[] contents = getBytes();
            if (contents != null && contents.length > 0) {
                return new String(contents);
            }
            return null;
        }

        @Override
        public int read(byte[] buffer) {
            // A single read is capped at 4096 bytes even for a larger buffer; for example, a
            // 10000-byte buffer receives at most 4096. A null or empty buffer returns -1 without
            // touching the resource.
            if (buffer == null || buffer.length == 0) {
                return -1;
            }
            return read(buffer, buffer.length <= 4096 ? buffer.length : 4096);
        }

        @Override
        public int read(byte[] buffer, int length) {
            return this.resource.read(buffer, length);
        }
    }

    /**
     * The instance is built when Holder is first initialized, which happens on the first
     * getInstance call and runs only once.
     */
    private static final class Holder {
        private static final ParsService instance = new ParsService();
    }

    /**
     * Skips null keys and values, so missing Pars info leaves the map unchanged instead of storing
     * null.
     */
    private static void putIfNotNull(Map<String, String> map, String key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    // Marks the bundle disabled while its loaded version is below the required minimum.
    private void updateBundleDisabled(PackageInfo packageInfo, Version minVersion) {
        Objects.toString(packageInfo);
        String value = minVersion.value();
        if (packageInfo != null) {
            Version packageVersion = Version.parse(packageInfo.getVersion());
            String bundleName = packageInfo.getName();
            if (!TextUtils.isEmpty(bundleName)) {
                // A positive compare means the minimum is above the package version. For example,
                // a minimum of 2.1 against a loaded 2.0 disables the bundle, while 2.1 against 2.1
                // removes the entry and enables it again.
                boolean needDisable = (minVersion.compare(packageVersion) > 0);
                if (needDisable) {
                    this.disabledBundles.put(bundleName, true);
                    Objects.toString(packageInfo);
                    // On disabling, PrecacheResourceCache also drops its items for the package's
                    // match urls.
                    PrecacheResourceCache.getInstance().clearItems(packageInfo.getMatchUrl());
                    return;
                }
                this.disabledBundles.remove(bundleName);
            }
        }
    }

    private class LogHandlerAdapter implements ParsLogUtils.ILogHandler {
        LogHandlerAdapter() {
        }

        @Override
        public void print(int priority, String tag, String msg) {
            print(priority, tag, msg, null);
        }

        @Override
        public void print(int priority, String tag, String msg, @Nullable Throwable throwable) {
            // Priority 2 goes to Log.w and priority 3 to Log.e; every other priority is dropped.
            if (priority == 2) {
                Log.w(tag, msg, throwable);
            } else if (priority == 3) {
                Log.e(tag, msg, throwable);
            }
        }
    }

    @Override
    public void prefetchResource(String url, String name, Map<String, String> headers, String method, String postData, int maxAge, final IPrefetchCallback callback) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.prefetchResource_" + url)) {
            Log.w("ParsService", "prefetchResource start bundleName=" + name + ", url=" + url);
            TimeUtil.Time time = new TimeUtil.Time();
            // PrefetchResultCallback receives the name, the url and the start time taken just
            // before the Pars call. The callback comes before method, postData and maxAge in the
            // Pars argument order.
            Pars.prefetchResource(url, name, headers, new PrefetchResultCallback(name, url, time, callback), method, postData, maxAge);
        }
    }

    @Override
    public void fetchBundle(CompassPackageInfo bundleInfo, final IDataCallback<Object> callback) {
        try (TraceEvent ignored = TraceEvent.scoped("ParsService.fetchBundle")) {
            PackageInfo packageInfo = toPackageInfo(bundleInfo);
            Pars.fetchOnlineBundle(packageInfo, response -> {
                Objects.toString(response);
                if (response instanceof Pars.IParseResult) {
                    Pars.IParseResult parseResult = (Pars.IParseResult) response;
                    if (parseResult.getResultCode() == 0) {
                        Pars.IPackageInfo packageInfo1 = parseResult.getInfo();
                        if (packageInfo1 != null) {
                            callback.onSuccess(toCompassPackageInfoFromPars(packageInfo1));
                            return;
                        }
                        callback.onFail("bundle info null");
                        return;
                    }
                }
                callback.onFail("fetch bundle error");
            });
        }
    }

    /**
     * Sends manifest events to every registered listener. Adding a listener and dispatching an
     * event both hold the set's lock, so a listener added from another thread during a dispatch
     * waits until that dispatch ends.
     */
    class ManifestNotifier {
        private final HashSet<IManifestListener> listeners = new HashSet<>();

        ManifestNotifier() {
        }

        public void addListener(IManifestListener listener) {
            synchronized (this.listeners) {
                this.listeners.add(listener);
            }
        }

        public void onManifestDelete(PackageInfo packageInfo) {
            synchronized (this.listeners) {
                if (!this.listeners.isEmpty()) {
                    // Delete, download, load and update events build one ManifestResource that all
                    // listeners share, and build none when the set is empty.
                    ManifestResource manifest = new ManifestResource(packageInfo);
                    Iterator<IManifestListener> it = this.listeners.iterator();
                    while (it.hasNext()) {
                        IManifestListener listener = it.next();
                        listener.onDelete(manifest);
                    }
                }
            }
        }

        public void onManifestDownload(PackageInfo packageInfo) {
            synchronized (this.listeners) {
                if (!this.listeners.isEmpty()) {
                    ManifestResource manifest = new ManifestResource(packageInfo);
                    Iterator<IManifestListener> it = this.listeners.iterator();
                    while (it.hasNext()) {
                        IManifestListener listener = it.next();
                        listener.onDownload(manifest);
                    }
                }
            }
        }

        public void onManifestDownloadError(PackageInfo packageInfo, int error) {
            synchronized (this.listeners) {
                if (!this.listeners.isEmpty()) {
                    // Error events pass a CompassPackageInfo instead. It is null when the package
                    // is null or the conversion throws, so listeners must accept null.
                    CompassPackageInfo bundleInfo = null;
                    if (packageInfo != null) {
                        try {
                            bundleInfo = ParsService.toCompassPackageInfo(packageInfo);
                        } catch (Exception ignored) {
                        }
                    }
                    Iterator<IManifestListener> it = this.listeners.iterator();
                    while (it.hasNext()) {
                        IManifestListener listener = it.next();
                        listener.onDownloadError(bundleInfo, error);
                    }
                }
            }
        }

        public void onManifestLoad(PackageInfo packageInfo) {
            synchronized (this.listeners) {
                if (!this.listeners.isEmpty()) {
                    ManifestResource manifest = new ManifestResource(packageInfo);
                    Iterator<IManifestListener> it = this.listeners.iterator();
                    while (it.hasNext()) {
                        IManifestListener listener = it.next();
                        listener.onLoad(manifest);
                    }
                }
            }
        }

        public void onManifestUpdate(PackageInfo packageInfo) {
            synchronized (this.listeners) {
                if (!this.listeners.isEmpty()) {
                    ManifestResource manifest = new ManifestResource(packageInfo);
                    Iterator<IManifestListener> it = this.listeners.iterator();
                    while (it.hasNext()) {
                        IManifestListener listener = it.next();
                        listener.onUpdate(manifest);
                    }
                }
            }
        }
    }

    private class ParsStatAdapter extends ParsStat {
        ParsStatAdapter() {
        }

        @Override
        public void commit(String eventId, String url, HashMap<String, String> out) {
            // Every event goes to the IStatHandler module when one is registered, whatever the
            // settings say.
            IStatHandler statPrintAdapter = ModuleServices.get(IStatHandler.class);
            if (statPrintAdapter != null) {
                statPrintAdapter.commit(eventId, url, out);
            }
            // The IHAStatHandler path applies three filters in turn: the pars_enable_wpk_stat
            // setting, sampling of a non-empty url, and a match in the pars_wpk_stat_list setting.
            // The url is passed as both the first and third argument.
            if (Settings.getInstance().getBoolean("pars_enable_wpk_stat")) {
                if (!TextUtils.isEmpty(url) && StatSampling.getInstance().shouldSample(url)) {
                    if (Settings.getInstance().isMatched("pars_wpk_stat_list", url)) {
                        IHAStatHandler statAdapter = ModuleServices.get(IHAStatHandler.class);
                        if (statAdapter != null) {
                            statAdapter.logJson(url, out, url, null);
                        }
                    }
                }
            }
        }
    }
}
