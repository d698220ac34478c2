package com.uc.application.pelvedor.faas;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.PLWSwitches;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.faas.runtime.FaaSRuntime;
import com.uc.application.pelvedor.framework.WebContext;
import com.uc.application.pelvedor.loader.PLWHttpLoader;
import com.uc.application.pelvedor.loader.PLWResManager;
import com.uc.base.module.service.ServiceLocator;
import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.preload.bundle.InjectConfigManager;
import app.faas.FaasResponseCache;
import fileio.FileTools;
import app.appstate.AppStateBridge;
import app.resource.CachedSingleton;
import app.resource.ResourceTextLoader;
import stat.AppLayerStats;
import textutil.StringTools;

public class FaaSRuntimeManager {

    private static volatile FaaSRuntimeManager instance;

    /**
     * Keyed by request identity (method, url, body); createRuntime adds entries, and a runtime
     * that reports itself destroyed is dropped.
     */
    protected HashMap<FaaSRequest, FaaSRuntime> runtimes = new HashMap<>();

    /**
     * cacheResponse stores successful responses here, and handleRequest checks them first.
     */
    private FaasResponseCache responseCache = new FaasResponseCache();

    private FaaSRuntimeManager() {
    }

    /**
     * Returns the App-State header only when it is a fastjson JSONObject; any other type yields
     * null, so nothing is injected or dispatched.
     */
    private JSONObject getAppState(FaaSRequest faaSRequest) {
        if (!faaSRequest.isAppState()) {
            return null;
        }
        Object appState = faaSRequest.getHeaders() != null ? faaSRequest.getHeaders().get("App-State") : null;
        if (appState instanceof JSONObject) {
            return (JSONObject) appState;
        }
        return null;
    }

    /**
     * Double-checked lazy init; the field is volatile.
     */
    public static FaaSRuntimeManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (FaaSRuntimeManager.class) {
            if (instance == null) {
                instance = new FaaSRuntimeManager();
            }
        }
        return instance;
    }

    /**
     * Creates a worker instance for the bundle named in the URL, pairs it with the code and caches
     * it under the request. Returns null when the instance factory fails, and runRuntime turns
     * that into CREATE_FAAS_RUNTIME.
     */
    public FaaSRuntime createRuntime(FaaSRequest faaSRequest, String code, String rel) {
        long currentTimeMillis = System.currentTimeMillis();
        String url = faaSRequest.getUrl();
        String bundleName = TextUtils.isEmpty(url) ? null : StringTools.substringBetween(url, "faas://", "/").replace("_", "");
        String url2 = faaSRequest.getUrl();
        if (!TextUtils.isEmpty(url2)) {
            StringTools.substringBetween(url2, "/", "?");
        }
        JSONObject appState = getAppState(faaSRequest);
        WebContext webContext = new WebContext("FaaSWorker");
        webContext.bundleInfo.rel = rel;
        webContext.bundleLoadStart = currentTimeMillis;
        webContext.bundleLoadEnd = System.currentTimeMillis();
        AppWorkerService appWorkerService = ServiceLocator.getService(AppWorkerService.class);
        // AppWorkerService converts the app state to JSON, which is added as a JS inject plugin on
        // the WebContext before the instance is created from it.
        if (appState != null && appState.entrySet() != null) {
            org.json.JSONObject appStateJson = appWorkerService.buildJsonParams(appState.entrySet());
            if (appStateJson != null) {
                webContext.addJsInjectPlugin(new AppStateBridge(appStateJson.toString()));
            }
        }
        PLWInstance plwInstance = PLWInstanceFactory.getInstance().createInstance(bundleName, "faas", null, webContext, bundleName);
        if (plwInstance == null) {
            return null;
        }
        FaaSRuntime faaSRuntime = new FaaSRuntime(plwInstance, code);
        // A later handleRequest with an equal request reuses this runtime instead of building a
        // new one.
        this.runtimes.put(faaSRequest, faaSRuntime);
        return faaSRuntime;
    }

    /**
     * code and codeUrl are alternatives to loading the bundle named in the URL, and sourceTag is
     * only recorded in the stats. With a null callback, outcomes are still logged and committed,
     * but a cached response is never served.
     */
    public void handleRequest(FaaSRequest faaSRequest, String code, String codeUrl, FaaSCallback faaSCallback, String sourceTag) {
        FaaSPfStat faaSPfStat = new FaaSPfStat(faaSRequest, sourceTag);
        faaSPfStat.startTime = System.currentTimeMillis();
        faaSPfStat.isTrigger = faaSRequest.isTrigger();
        faaSRequest.getUrl();
        System.currentTimeMillis();
        FaaSResponse findResponse = this.responseCache.findResponse(faaSRequest);
        if (findResponse != null) {
            // Cache-Control is read as name=seconds. For max-age=60 the split gives two parts and
            // maxAge becomes 60000 ms; any other shape leaves maxAge at -1.
            Object cacheControlHeader = faaSRequest.getHeaders() != null ? faaSRequest.getHeaders().get("Cache-Control") : null;
            String cacheControl = cacheControlHeader instanceof String ? (String) cacheControlHeader : null;
            long maxAge = -1;
            if (!TextUtils.isEmpty(cacheControl)) {
                String[] parts = StringTools.split(cacheControl, "=");
                if (parts.length == 2) {
                    maxAge = StringTools.parseLong(parts[1]) * 1000;
                }
            }
            // A non-positive maxAge or an expired entry counts as a miss. A response cached 30 s
            // ago passes a 60000 ms limit but fails a 20000 ms one.
            if (maxAge <= 0 || System.currentTimeMillis() - findResponse.getCacheTime() >= maxAge) {
                maxAge = -1;
            }
            if (maxAge > 0 && faaSCallback != null) {
                faaSRequest.getUrl();
                System.currentTimeMillis();
                faaSPfStat.isResponseCache = true;
                finishWithResponse(findResponse, faaSCallback, faaSPfStat);
                return;
            }
        }
        // If Force-Response-Cache is true and no fresh cached response was served, the call ends
        // at once with 50005 and no code runs.
        Object forceResponseCache = faaSRequest.getHeaders() != null ? faaSRequest.getHeaders().get("Force-Response-Cache") : null;
        if (forceResponseCache instanceof Boolean ? ((Boolean) forceResponseCache).booleanValue() : false) {
            FaaSResponse faaSResponse = new FaaSResponse();
            StatusCode statusCode = StatusCode.FORCE_RESPONSE_CACHE_NULL;
            faaSResponse.setStatus(statusCode.statusCode);
            faaSResponse.setData(statusCode.statusMsg);
            finishWithResponse(faaSResponse, faaSCallback, faaSPfStat);
            return;
        }
        FaaSRuntime faaSRuntime = this.runtimes.get(faaSRequest);
        if (faaSRuntime != null && faaSRuntime.isDestroyed()) {
            this.runtimes.remove(faaSRequest);
            faaSRuntime = null;
        }
        if (faaSRuntime != null) {
            // Removing before putting makes the map keep the current request object as the key,
            // because put on an existing key keeps the old key object.
            this.runtimes.remove(faaSRequest);
            this.runtimes.put(faaSRequest, faaSRuntime);
            faaSPfStat.isRuntimeCache = true;
            // A reused runtime is not rebuilt, so the current App-State header can only reach it
            // through dispatchAppStateChange, gated by the switch.
            if (PLWSwitches.isAppStateUpdateEnabled()) {
                JSONObject appState = getAppState(faaSRequest);
                if (appState != null) {
                    faaSRuntime.dispatchAppStateChange(appState);
                }
            }
            faaSRequest.getUrl();
            runRuntime(faaSRuntime, faaSRequest, faaSCallback, faaSPfStat);
        } else if (!TextUtils.isEmpty(code)) {
            FaaSRuntime createRuntime = createRuntime(faaSRequest, code, "unknown");
            faaSPfStat.codeType = "code";
            runRuntime(createRuntime, faaSRequest, faaSCallback, faaSPfStat);
        } else if (!TextUtils.isEmpty(codeUrl)) {
            faaSPfStat.codeType = "codeUrl";
            // Marks the start of the download; CodeResponseCallback turns it into loadScriptTime.
            faaSPfStat.stageStartTime = System.currentTimeMillis();
            PLWHttpLoader.loadWithVerify(codeUrl, new CodeResponseCallback(this, faaSPfStat, faaSRequest, faaSCallback));
        } else {
            String url = faaSRequest.getUrl();
            String bundleType = faaSRequest.getBundleType();
            if (!TextUtils.isEmpty(url) && url.startsWith("faas://")) {
                String bundleName = TextUtils.isEmpty(url) ? null : StringTools.substringBetween(url, "faas://", "/").replace("_", "");
                faaSPfStat.codeType = "default";
                if (TextUtils.isEmpty(bundleName)) {
                    failWith(StatusCode.BUNDLE_NAME_NOT_FOUND, faaSCallback, faaSPfStat);
                } else {
                    faaSPfStat.stageStartTime = System.currentTimeMillis();
                    // With no bundle type, PLWResManager loads the bundle and the call continues
                    // asynchronously in ResourceLoadCallback.
                    if (bundleType == null || TextUtils.isEmpty(bundleType)) {
                        PLWResManager.getInstance().load(bundleName, new ResourceLoadCallback(this, faaSPfStat, faaSRequest, faaSCallback));
                    } else if (TextUtils.equals(bundleType, "ucache")) {
                        long currentTimeMillis = System.currentTimeMillis();
                        CachedSingleton.getInstance().getClass();
                        // Missing bundle info or an empty path ends the call with 60000 or 60001
                        // before any file is read.
                        UCacheBundleInfo bundleInfo = InjectConfigManager.getInstance().getBundleInfo(bundleName);
                        if (bundleInfo == null) {
                            failWith(StatusCode.UCACHE_BUNDLE_RESOURCE_NOT_FOUND, faaSCallback, faaSPfStat);
                        } else if (TextUtils.isEmpty(bundleInfo.getPath())) {
                            failWith(StatusCode.UCACHE_BUNDLE_INFO_PATH_NOT_FOUND, faaSCallback, faaSPfStat);
                        } else if (FaaSUrlUtils.isNfaasUrl(url)) {
                            loadUCacheBundle(faaSRequest, faaSCallback, faaSPfStat, currentTimeMillis, bundleInfo, FaaSUrlUtils.getBundleName(url));
                        } else {
                            loadUCacheBundle(faaSRequest, faaSCallback, faaSPfStat, currentTimeMillis, bundleInfo, "nfaas");
                        }
                    } else if (TextUtils.equals(bundleType, "pars")) {
                        ResourceTextLoader.getInstance().getClass();
                        Map<String, PackageInfo> allLoadedBundleInfos = Pars.getAllLoadedBundleInfos();
                        // The manifest comes from the bundles Pars has already loaded; a bundle
                        // missing from that map counts as having no manifest.
                        String manifest = (allLoadedBundleInfos == null || !allLoadedBundleInfos.containsKey(bundleName)) ? null : allLoadedBundleInfos.get(bundleName).getManifestContent();
                        if (TextUtils.isEmpty(manifest)) {
                            failWith(StatusCode.PARS_BUNDLE_MANIFEST_NOT_FOUND, faaSCallback, faaSPfStat);
                            return;
                        }
                        try {
                            // Expected manifest shape: ext.nfaas holding either bundle_url or, for
                            // nfaas URLs, a bundle_map from segment name to URL. Each missing
                            // level fails with its own 7000x code.
                            com.alibaba.fastjson.JSONObject jSONObject = JSON.parseObject(manifest).getJSONObject("ext");
                            if (jSONObject == null) {
                                failWith(StatusCode.PARS_BUNDLE_MANIFEST_EXT_NOT_FOUND, faaSCallback, faaSPfStat);
                                return;
                            }
                            com.alibaba.fastjson.JSONObject jSONObject2 = jSONObject.getJSONObject("nfaas");
                            if (jSONObject2 == null) {
                                failWith(StatusCode.PARS_BUNDLE_MANIFEST_NFAAS_NOT_FOUND, faaSCallback, faaSPfStat);
                            } else if (FaaSUrlUtils.isNfaasUrl(url)) {
                                com.alibaba.fastjson.JSONObject jSONObject3 = jSONObject2.getJSONObject("bundle_map");
                                String bundleName2 = FaaSUrlUtils.getBundleName(url);
                                // If bundle_map or the name is missing, the bundle URL is
                                // reported as not found.
                                if (jSONObject3 != null && !TextUtils.isEmpty(bundleName2)) {
                                    // getString returns null for a name not in bundle_map, and
                                    // loadParsBundleFromUrl reports that as 70003.
                                    loadParsBundleFromUrl(faaSRequest, faaSCallback, faaSPfStat, jSONObject3.getString(bundleName2));
                                } else {
                                    failWith(StatusCode.PARS_BUNDLE_URL_NOT_FOUND, faaSCallback, faaSPfStat);
                                }
                            } else {
                                loadParsBundleFromUrl(faaSRequest, faaSCallback, faaSPfStat, jSONObject2.getString("bundle_url"));
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or walking the manifest, such as
                            // unparseable text, ends with 70004 after logging.
                            PelveDorLog.logTagged("FaaSRuntimeManager", "handleDefaultFaaSRequest exception msg: " + e.getMessage());
                            failWith(StatusCode.PARS_MANIFEST_PARSE_EXCEPTION, faaSCallback, faaSPfStat);
                        }
                    }
                }
            } else {
                failWith(StatusCode.FAAS_PROTOCAL_URL_ILLEGAL, faaSCallback, faaSPfStat);
            }
        }
    }

    /**
     * Reads the script locally through ResourceTextLoader and runs it. If the local read is empty,
     * it downloads the same URL instead; an empty URL fails with 70003.
     */
    private void loadParsBundleFromUrl(FaaSRequest faaSRequest, FaaSCallback faaSCallback, FaaSPfStat faaSPfStat, String bundleUrl) {
        if (!TextUtils.isEmpty(bundleUrl)) {
            long currentTimeMillis = System.currentTimeMillis();
            String readResourceText = ResourceTextLoader.getInstance().readResourceText(bundleUrl);
            PelveDorLog.logTagged("FaaSRuntimeManager", "ParsResource getResource IO cost time: " + (System.currentTimeMillis() - currentTimeMillis));
            // Records the local read time. On the download fallback, stageStartTime is reset so
            // that CodeResponseCallback overwrites this value with the download time.
            faaSPfStat.loadScriptTime = System.currentTimeMillis() - faaSPfStat.stageStartTime;
            if (!TextUtils.isEmpty(readResourceText)) {
                FaaSRuntime createRuntime = createRuntime(faaSRequest, readResourceText, "unknown");
                faaSPfStat.codeType = "code";
                runRuntime(createRuntime, faaSRequest, faaSCallback, faaSPfStat);
                return;
            }
            faaSPfStat.codeType = "codeUrl";
            faaSPfStat.stageStartTime = System.currentTimeMillis();
            PLWHttpLoader.loadWithVerify(bundleUrl, new CodeResponseCallback(this, faaSPfStat, faaSRequest, faaSCallback));
            return;
        }
        failWith(StatusCode.PARS_BUNDLE_URL_NOT_FOUND, faaSCallback, faaSPfStat);
    }

    /**
     * Initialises the runtime with the compile stats before checking Trigger. A non-trigger
     * request therefore still initialises the runtime but answers with status 200 and executes
     * nothing.
     */
    final void runRuntime(FaaSRuntime faaSRuntime, final FaaSRequest faaSRequest, final FaaSCallback faaSCallback, final FaaSPfStat faaSPfStat) {
        faaSRequest.getUrl();
        System.currentTimeMillis();
        if (faaSRuntime == null) {
            failWith(StatusCode.CREATE_FAAS_RUNTIME, faaSCallback, faaSPfStat);
            return;
        }
        faaSRuntime.init(faaSPfStat.compileStat);
        if (!faaSRequest.isTrigger()) {
            failWith(StatusCode.NO_TRIGGER_RESPONSE, faaSCallback, faaSPfStat);
            return;
        }
        faaSRuntime.execute(faaSRequest, new FaaSCallback() {

            @Override
            public void onResponse(FaaSResponse faaSResponse) {
                // The response is cached before the caller sees it. A runtime that reports itself
                // destroyed after answering is removed, so the next equal request builds a new
                // one.
                FaaSRuntimeManager.this.cacheResponse(faaSResponse, faaSRequest);
                FaaSRuntimeManager.this.finishWithResponse(faaSResponse, faaSCallback, faaSPfStat);
                if (faaSRuntime.isDestroyed()) {
                    FaaSRuntimeManager.this.runtimes.remove(faaSRequest);
                }
            }
        }, faaSPfStat);
    }

    /**
     * totalTime is computed only when there is a callback, but the stats are logged and committed
     * either way.
     */
    private void finishWithResponse(FaaSResponse faaSResponse, FaaSCallback faaSCallback, FaaSPfStat faaSPfStat) {
        if (faaSCallback != null) {
            faaSPfStat.totalTime = System.currentTimeMillis() - faaSPfStat.startTime;
            faaSCallback.onResponse(faaSResponse.setFaaSPfStat(faaSPfStat));
        }
        Log.e("FaaSRuntimeManager", faaSPfStat.toString());
        AppLayerStats.commit(faaSPfStat);
    }

    /**
     * Stamps the current time, which handleRequest later compares against maxAge.
     */
    private void cacheResponse(FaaSResponse faaSResponse, FaaSRequest faaSRequest) {
        if (faaSResponse != null && faaSResponse.isSuccessful()) {
            faaSResponse.setCacheTime(System.currentTimeMillis());
            this.responseCache.storeResponse(faaSRequest, faaSResponse);
        }
    }

    /**
     * Ends a call with a fixed status: loadScriptTime is measured from stageStartTime, and the
     * response carries the StatusCode's number and message.
     */
    final void failWith(StatusCode statusCode, FaaSCallback faaSCallback, FaaSPfStat faaSPfStat) {
        faaSPfStat.loadScriptTime = System.currentTimeMillis() - faaSPfStat.stageStartTime;
        if (faaSCallback != null) {
            faaSPfStat.totalTime = System.currentTimeMillis() - faaSPfStat.startTime;
            faaSCallback.onResponse(statusCode.buildResponse(faaSPfStat));
        }
        Log.e("FaaSRuntimeManager", faaSPfStat.toString());
        AppLayerStats.commit(faaSPfStat);
    }

    /**
     * Reads fileName.js from the ucache bundle directory, decodes it with the platform default
     * charset and runs it; a missing or empty file fails with 60002. startTime only feeds the IO
     * timing log line.
     */
    private void loadUCacheBundle(FaaSRequest faaSRequest, FaaSCallback faaSCallback, FaaSPfStat faaSPfStat, long startTime, UCacheBundleInfo uCacheBundleInfo, String fileName) {
        CachedSingleton.getInstance().getClass();
        byte[] readBytes = FileTools.readBytes(new File(uCacheBundleInfo.getPath(), fileName + ".js"));
        String code = null;
        if (readBytes != null && readBytes.length > 0) {
            code = new String(readBytes);
        }
        PelveDorLog.logTagged("FaaSRuntimeManager", "UCacheResource getResource IO cost time: " + (System.currentTimeMillis() - startTime));
        if (!TextUtils.isEmpty(code)) {
            faaSPfStat.loadScriptTime = System.currentTimeMillis() - faaSPfStat.stageStartTime;
            FaaSRuntime createRuntime = createRuntime(faaSRequest, code, "unknown");
            faaSPfStat.codeType = "code";
            runRuntime(createRuntime, faaSRequest, faaSCallback, faaSPfStat);
            return;
        }
        failWith(StatusCode.UCACHE_BUNDLE_FUNCTION_CODE_NOT_FOUND, faaSCallback, faaSPfStat);
    }
}
