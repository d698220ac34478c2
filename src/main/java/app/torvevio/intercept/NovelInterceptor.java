package app.torvevio.intercept;

import android.text.TextUtils;

import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.base.jssdk.DispatchType;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.novel.cms.TorveVioConfigCmsData;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.adrequest.DeeplinkRegistrar;
import app.cms.PelreTo;
import collectionutil.CollectionUtils;
import app.novel.boost.TorveVioConfigProvider;
import app.prefs.PrefsStore;
import app.search3.SearchParamHelper;
import app.state.AppStateCollector;
import app.util5.StringUtils2;

/**
 * Decides whether a page URL is handed to the novel worker. It sends the request asynchronously
 * and settles each reqId once, either by the worker's reply or by a timeout.
 */
public class NovelInterceptor implements ResultDispatcher.InterceptResultListener {
    private long requestStartTime;
    private long lastWorkerResponseTime;
    private PLWInstance vcWorker;
    private Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    private Map<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    private long lastReqId;

    private synchronized String nextReqId(long currentTimeMillis) {
        this.lastReqId = Math.max(this.lastReqId + 1, currentTimeMillis);
        return String.valueOf(this.lastReqId);
    }

    private static class InterceptorHolder {
        private static NovelInterceptor instance = new NovelInterceptor(null);

        static NovelInterceptor getInstance() {
            return instance;
        }
    }

    NovelInterceptor(InterceptorCtorTag interceptorCtorTag) {
        // Constructing the singleton subscribes it to worker results.
        ResultDispatcher.DispatcherHolder.getInstance().addListener(this);
    }

    public static NovelInterceptor getInstance() {
        return InterceptorHolder.getInstance();
    }

    /**
     * Tells the worker the final decision; detailCode 1 means timeout, 2 intercepted and 3 not
     * intercepted.
     */
    private void sendInterceptResultEvent(String requestId, String targetUrl, boolean isIntercepted, int resultDetailCode) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("pageUrl", targetUrl);
            jSONObject.put("reqID", requestId);
            jSONObject.put("isIntercept", isIntercepted);
            jSONObject.put("detailCode", String.valueOf(resultDetailCode));
            JsSdkManager.getInstance().dispatchEvent(DispatchType.APP_WORKER, "EVT_Global_On_WebView_InterceptLoadUrlResult", jSONObject);
        } catch (Exception e) {
        }
    }

    // Escapes a value placed inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onResult(final InterceptResult interceptResult) {
        if (interceptResult == null) {
            return;
        }
        if (this.pendingRequests.get(interceptResult.getReqId()) != null) {
            PendingRequest pendingRequest = this.pendingRequests.get(interceptResult.getReqId());
            long currentTimeMillis = System.currentTimeMillis() - PendingRequest.getStartTime(pendingRequest);
            // Removing the entry first makes the timeout task do nothing for this reqId.
            this.pendingRequests.remove(interceptResult.getReqId());
            boolean isIntercept = interceptResult.isIntercept();
            if (isIntercept) {
                // Only approvals start the short-interval window that shouldIntercept checks.
                this.lastWorkerResponseTime = System.currentTimeMillis();
                if (TextUtils.equals(pendingRequest.getScene(), "search") && pendingRequest.isContentPage()) {
                    // Search-scene content pages always get false in the callback, although stats
                    // and the event still report the worker's raw verdict.
                    isIntercept = false;
                }
            }
            if (this.pendingCallbacks.get(interceptResult.getReqId()) != null) {
                ResultCallback resultCallback = this.pendingCallbacks.remove(interceptResult.getReqId());
                if (resultCallback != null) {
                    resultCallback.onInterceptDecided(isIntercept);
                }
            }
            int i = 3;
            if (interceptResult.isIntercept()) {
                i = 2;
            }
            sendInterceptResultEvent(interceptResult.getReqId(), interceptResult.getPageUrl(), interceptResult.isIntercept(), i);
            InterceptStats.reportInterceptResult(interceptResult.getPageUrl(), interceptResult.getPageOpenSource(), interceptResult.isIntercept(), i, interceptResult.getCode(), currentTimeMillis);
            TorveVioLog.infoLog("NovelInterceptor", "worker response in time, result=" + interceptResult + " cost : " + currentTimeMillis + " ms");
            return;
        }
        TorveVioLog.infoLog("NovelInterceptor", "worker response timeout, result=" + interceptResult + " cost: " + (System.currentTimeMillis() - this.requestStartTime) + " ms");
    }

    /**
     * Returns true when the URL qualifies and a worker request was made, or was skipped inside the
     * short interval; the final decision comes later through resultCallback. Returns false when
     * disabled, for non-network URLs, for qk URLs, or when no config matches.
     */
    public boolean shouldIntercept(final String targetUrl, final String sceneName, final int sourceWebViewId, final ResultCallback resultCallback) {
        String pageOpenSource = sceneName;
        if (!(PelreTo.getBoolean("cms_novel_intercept_switch", true) && PrefsStore.getInstance().isNovelInterceptEnabled())) {
            TorveVioLog.debugLog("NovelInterceptor", "disable intercept");
            return false;
        }
        if (URLUtil.isNetworkUrl(targetUrl) && !((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).isQkUrl(targetUrl)) {
            com.alibaba.fastjson.JSONObject jSONObject = new com.alibaba.fastjson.JSONObject();
            jSONObject.put("url_loading_intercept", Boolean.TRUE);
            JSONObject convertJson = AppStateCollector.getInstance().convertJson(jSONObject);
            // App state may arrive wrapped under the same key; unwrap it if so.
            if (convertJson != null && convertJson.opt("url_loading_intercept") instanceof JSONObject) {
                convertJson = (JSONObject) convertJson.opt("url_loading_intercept");
            }
            JSONObject interceptConfig;
            if (convertJson != null) {
                try {
                    // An exact URL match takes priority over a host match.
                    JSONObject optJSONObject = convertJson.optJSONObject(targetUrl);
                    if (optJSONObject == null) {
                        optJSONObject = convertJson.optJSONObject(URLUtil.getHost(targetUrl));
                    }
                    if (optJSONObject != null) {
                        interceptConfig = SearchParamHelper.mergeSourceIdData(optJSONObject, convertJson);
                        String biz = interceptConfig.optString("biz");
                        String novelId = interceptConfig.optString("novelid");
                        // The config is kept if biz, or bizType when biz is empty, equals
                        // webreader, or if a novel id is present.
                        if (!TextUtils.equals(TextUtils.isEmpty(biz) ? interceptConfig.optString("bizType") : biz, "webreader")
                                && TextUtils.isEmpty(novelId)) {
                            interceptConfig = null;
                        }
                    } else {
                        interceptConfig = null;
                    }
                } catch (Exception e) {
                    interceptConfig = null;
                }
            } else {
                interceptConfig = null;
            }
            boolean appStateExist = interceptConfig != null;
            boolean intercept;
            if (appStateExist) {
                // With version checking on, the worker bundle path must compare at or above the
                // configured supported version; a missing worker or empty version means no
                // interception.
                if (PrefsStore.getInstance().isWorkerVersionCheckEnabled()) {
                    if (this.vcWorker == null) {
                        List<PLWInstance> workers = PLWInstanceFactory.getInstance().findInstances("globalvctranscode");
                        if (!CollectionUtils.isEmpty(workers)) {
                            this.vcWorker = workers.get(0);
                        }
                    }
                    PLWInstance worker = this.vcWorker;
                    if (worker != null) {
                        String bundleRelPath = worker.getBundleRelPath();
                        TorveVioConfigCmsData data = TorveVioConfigProvider.getInstance().getConfig();
                        String workerSupportVersion = data != null ? data.workerSupportVersion : "";
                        intercept = !TextUtils.isEmpty(bundleRelPath) && !TextUtils.isEmpty(workerSupportVersion)
                                && StringUtils2.compareVersions(bundleRelPath, workerSupportVersion) >= 0;
                    } else {
                        intercept = false;
                    }
                    TorveVioLog.debugLog("NovelInterceptor", "isNovelWorkerSupportIntercept : " + intercept);
                } else {
                    intercept = true;
                }
                // Reports the click whenever a config matched, even if the version check refuses
                // interception.
                InterceptStats.reportScClick(targetUrl, sceneName, interceptConfig);
            } else {
                intercept = false;
            }
            TorveVioLog.infoLog("NovelInterceptor", "should intercept : " + intercept + " url=" + targetUrl + " scene=" + sceneName + " appStateExist=" + appStateExist + " appStateInfo=" + convertJson);
            if (intercept) {
                // Skip asking the worker again shortly after it approved an interception
                long sinceLastResponse = System.currentTimeMillis() - this.lastWorkerResponseTime;
                boolean inShortTime;
                // A lastWorkerResponseTime of 0, or a clock that went backwards, gives a
                // non-positive gap and never counts as short.
                if (sinceLastResponse > 0) {
                    TorveVioConfigCmsData a2 = TorveVioConfigProvider.getInstance().getConfig();
                    long interceptIntervalMs;
                    // Defaults to 400 ms when the config is missing or negative; 0 is kept as is.
                    if (a2 != null && a2.workerInterceptInterval >= 0) {
                        interceptIntervalMs = a2.workerInterceptInterval;
                    } else {
                        interceptIntervalMs = 400;
                    }
                    // Inside the window no request is sent, yet true is returned and the callback
                    // is never invoked.
                    inShortTime = sinceLastResponse <= interceptIntervalMs;
                } else {
                    inShortTime = false;
                }
                if (!inShortTime) {
                    JSONObject appState;
                    try {
                        appState = new JSONObject();
                        appState.put(targetUrl, interceptConfig);
                    } catch (Throwable th) {
                        appState = convertJson;
                    }
                    JSONObject eventParams = new JSONObject();
                    long currentTimeMillis = System.currentTimeMillis();
                    // reqId is the millisecond timestamp, bumped when needed so each request
                    // gets its own id.
                    final String reqId = nextReqId(currentTimeMillis);
                    JSONObject pageConfig = appState.optJSONObject(targetUrl);
                    // Registered before dispatch so a fast reply still finds its entry.
                    this.pendingRequests.put(reqId, new PendingRequest(targetUrl, currentTimeMillis, sceneName, pageConfig));
                    this.pendingCallbacks.put(reqId, resultCallback);
                    try {
                        eventParams.put("pageUrl", targetUrl);
                        JSONObject params = new JSONObject();
                        eventParams.put("params", params);
                        if (sceneName == null) {
                            pageOpenSource = "";
                        }
                        params.put("pageOpenSource", pageOpenSource);
                        params.put("openSourceWebViewId", String.valueOf(sourceWebViewId));
                        params.put("reqID", reqId);
                        JSONObject appStateWrapper = new JSONObject();
                        appStateWrapper.put("url_loading_intercept", appState);
                        params.put("appState", appStateWrapper);
                        // The callback is a JavaScript string; the URL and source are escaped
                        // because they sit inside single quotes, and reqId is numeric.
                        eventParams.put("callback", String.format("function(result,code,contextId){window.ucapi.invoke('web.shouldInterceptLoadUrlResult',{result:result,code:code,reqID:'%s',pageUrl:'%s',pageOpenSource:'%s',contextId:contextId});}",
                                reqId, escapeJsString(targetUrl), escapeJsString(pageOpenSource)));
                        this.requestStartTime = System.currentTimeMillis();
                        TorveVioLog.debugLog("NovelInterceptor", "requestNovelReaderInterceptResult start");
                        JsSdkManager.getInstance().dispatchEvent(DispatchType.APP_WORKER, "EVT_Global_On_WebView_ShouldInterceptLoadUrl", eventParams);
                        InterceptStats.reportRequestIntercept(targetUrl, sceneName);
                        TorveVioConfigCmsData a2 = TorveVioConfigProvider.getInstance().getConfig();
                        long workerTimeoutMs;
                        if (a2 != null && a2.requestWorkerTimeout >= 0) {
                            workerTimeoutMs = a2.requestWorkerTimeout;
                        } else {
                            // Defaults to 150 ms when the config is missing or negative.
                            workerTimeoutMs = 150;
                        }
                        // Timeout settles the request as not intercepted, unless onResult already
                        // removed the entry.
                        ThreadManager.postDelayed(2, () -> {
                            if (this.pendingRequests.get(reqId) != null) {
                                this.pendingRequests.remove(reqId);
                                if (this.pendingCallbacks.get(reqId) != null) {
                                    ResultCallback callback = this.pendingCallbacks.remove(reqId);
                                    if (callback != null) {
                                        callback.onInterceptDecided(false);
                                    }
                                }
                                sendInterceptResultEvent(reqId, targetUrl, false, 1);
                                InterceptStats.reportInterceptResult(targetUrl, sceneName, false, 1, -100, 0L);
                                TorveVioLog.infoLog("NovelInterceptor", "request worker timeout, req=" + reqId + " url=" + targetUrl);
                            }
                        }, workerTimeoutMs);
                    } catch (Exception e2) {
                    }
                } else {
                    InterceptStats.reportShortTimeIntercept(targetUrl, sceneName);
                }
            }
            return intercept;
        }
        return false;
    }

    public static class PendingRequest {
        private long startTime;
        private String scene;
        private JSONObject interceptConfig;

        public PendingRequest() {
        }

        static long getStartTime(PendingRequest pendingRequest) {
            return pendingRequest.startTime;
        }

        public String getScene() {
            return this.scene;
        }

        /**
         * True only when the config's page_type equals content, ignoring case.
         */
        public boolean isContentPage() {
            if (this.interceptConfig != null) {
                return "content".equalsIgnoreCase(this.interceptConfig.optString("page_type"));
            }
            return false;
        }

        /**
         * The URL argument is not stored.
         */
        public PendingRequest(String requestUrl, long startTimeMillis, String requestScene, JSONObject jSONObject) {
            this.startTime = startTimeMillis;
            this.scene = requestScene;
            this.interceptConfig = jSONObject;
        }
    }

    public interface ResultCallback {
        void onInterceptDecided(boolean isIntercepted);
    }
}
