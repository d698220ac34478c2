/*
 * Keeps one shared result of an on-device algorithm run and applies it to video playback.
 * runAlgoCompute collects login, page and video values into a parameter map and passes them to
 * WalleServiceProxy. Both the success and the failure callback go through reportAlgoResult, which
 * clears the computing flag, may report a stat and replaces currentResult. registerHandler caches
 * handlers per video URL, and the other handler methods act only on handlers already in that
 * cache. matchRefineResult turns currentResult into a per-video session and stores it on the
 * handler, and fillEdgeResultStat later reads it back to write an edge_res reason into stat
 * params.
 */
package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

import android.util.LruCache;

import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import app.theme.injector.VelteFenChecker;
import cms.PelreTo;
import collection.CollectionUtils;
import app.floatvideo.FloatingVideoHelper;
import app.clouddrive.insight.CloudUserInsight;
import app.util5.StringUtils2;
import urlutil.UrlUtils;
import app.video.VideoUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConditionApolloSmartManager {
    /**
     * Stays null when the CMS value is empty; it is read only once, in the constructor, so later
     * config changes are not picked up.
     */
    private List<String> statPosBlackList;
    /**
     * Replaced after every finished run, including failed ones; matchRefineResult, getStatWrapper
     * and fillEdgeResultStat all read it, and it is null until the first run completes.
     */
    private ApolloSmartRefineSession currentResult;
    /**
     * Wall-clock start of the latest accepted run; it stays 0 before the first run, so the first
     * gap measured is the whole epoch time.
     */
    private long lastComputeTime = 0L;
    /**
     * Set just before runCompute and cleared only in reportAlgoResult; while true, new runs are
     * refused until the max compute time has passed.
     */
    private boolean computing = false;
    private String lastTriggerPos;

    /**
     * Holds at most 50 handlers keyed by video URL, and the least recently used entry is dropped
     * when a 51st URL is added.
     */
    private final LruCache<String, ApolloConditionHandler> handlerCache = new LruCache<>(50);

    private ConditionApolloSmartManager() {
        String statPosBlackListStr = PelreTo.getString("media_condition_stat_pos_black_list", "");
        if (StringUtils2.isNotEmpty(statPosBlackListStr)) {
            // split gives entries such as "a, b" -> ["a", " b"] without trimming, so a position
            // matches only if it is written exactly as it appears in the list.
            statPosBlackList = Arrays.asList((statPosBlackListStr.split(",")));
        }
    }

    /**
     * The instance is created when this holder class is first used, and JVM class initialization
     * makes that happen once even if several threads call getInstance.
     */
    static class SingletonHolder {
        private static final ConditionApolloSmartManager INSTANCE = new ConditionApolloSmartManager();

        static ConditionApolloSmartManager get() {
            return INSTANCE;
        }
    }

    public static ConditionApolloSmartManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Returns false for null data and for excluded sources or videos, blocked page hosts and
     * non-HTTP video URLs. For direct play it also needs a positive duration: direct play with
     * duration 0 -> false. For other playback it needs a page host that is not excluded.
     */
    public static boolean shouldRunAlgo(PlayerCallBackData data) {
        if (data == null || data.isPlayFromExcludedSource() || data.isAlgoExcluded()) {
            return false;
        }
        String checkUrl = UrlUtils.getHost(data.getPageUrl());
        return UrlUtils.isHttpUrl(data.getVideoUrl())
                && !VelteFenChecker.getInstance().isBlocked(checkUrl)
                && !data.isExcludedVideo()
                && (data.isDirectPlay() ? data.getDurationSec() > 0 : !VideoUtil.isExcludedHost(checkUrl));
    }

    public void registerInitCallback() {
        WalleServiceProxy.getInstance().initAsync(new DAIStateListener() {
            @Override
            public void onSuccess() {
                // Runs on pool 2 three seconds after the service is ready; onError does nothing,
                // so a failed init schedules no startup run.
                ThreadManager.postDelayed(2, new ApolloSmartStartupTask(ConditionApolloSmartManager.this), 3000L);
            }

            @Override
            public void onError(String s) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The shared end point of both compute callbacks. Both maps must be non-null, because their
     * key sets are iterated without checks.
     */
    static void reportAlgoResult(final ConditionApolloSmartManager manager, final String algoScript, final String triggerPos,
                                 boolean isSuccess, Map<String, Object> jsonMap, Map<String, Object> params, final long startTime,
                                 final ApolloSmartListener apolloSmartListener) {
        // Cleared first, so the next runAlgoCompute call is no longer refused as running, whatever
        // happens while reporting.
        manager.computing = false;
        long timeCost = System.currentTimeMillis() - startTime;
        for (String str : params.keySet()) {
            Object o = params.get(str);
        }
        for (String str : jsonMap.keySet()) {
            Object o = jsonMap.get(str);
        }
        // Trigger positions on the CMS black list are not reported
        boolean reportStat = manager.statPosBlackList == null || !manager.statPosBlackList.contains(triggerPos);
        if (reportStat) {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("", "media_condition_algo");
            statMap.put("smart_client_module_name", algoScript);
            statMap.put("smart_client_time_cost", String.valueOf(timeCost));
            statMap.put("result", isSuccess ? "1" : "0");
            // params are copied first and jsonMap second, so when both hold the same key the
            // algorithm's value wins; null values are skipped.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    statMap.put(key, String.valueOf(value));
                }
            }
            for (String key : jsonMap.keySet()) {
                Object value = jsonMap.get(key);
                if (value != null) {
                    statMap.put(key, String.valueOf(value));
                }
            }
            // Unlike the position black list, the key black list is read again on every report,
            // and matching keys are removed after merging, whichever map they came from.
            String keyBlackListStr = PelreTo.getString("media_condition_stat_key_black_list", "");
            if (StringUtils2.isNotEmpty(keyBlackListStr)) {
                String[] keyBlackList = keyBlackListStr.split(",");
                for (String key : keyBlackList) {
                    if (StringUtils2.isNotEmpty(key)) {
                        statMap.remove(key);
                    }
                }
            }
            CloudDriveStats.reportStat("clouddrive_media_condition_algo", null, statMap);
        }

        // The session is replaced even on failure; the failure map's errorMessage and errorCode
        // become the reasons fillEdgeResultStat reports later.
        manager.currentResult = new ApolloSmartRefineSession(algoScript, isSuccess, jsonMap);
        manager.currentResult.parseRefineResult();
        if (apolloSmartListener != null) {
            apolloSmartListener.onResult(manager.currentResult);
        }
    }

    /**
     * Callers must have a non-null currentResult. The new session keeps that result's pvid, source
     * and realtime config, but a pvid key in the refine config overrides it, because putAll comes
     * after.
     */
    private ApolloSmartRefineSession buildRefineResult(ConditionApolloSmartRefineResult.RefineConfig refineConfig) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("edge_cmp_pvid", currentResult.getPvid());
        jsonMap.putAll(refineConfig.toMap());
        return new ApolloSmartRefineSession(currentResult.source, true, jsonMap, currentResult.getRealtimeConfig());
    }

    /**
     * Applies the first match in a fixed order: exact video URL, then a title containing the
     * refine text, then a page host ending with the refine host, then the realtime catch-all. When
     * nothing matches, it returns currentResult unchanged, which may be null. It returns null
     * before matching when shouldRunAlgo fails or the page host is on the black-host list.
     */
    public ApolloSmartRefineSession matchRefineResult(PlayerCallBackData data) {
        if (!shouldRunAlgo(data)) {
            return null;
        }
        String checkUrl = StringUtils2.isNotEmpty(data.getPageUrl()) ? data.getPageUrl() : data.getRawPageUrl();
        if (FunctionSwitch.hostMatchesList(checkUrl, ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getBlackHosts())) {
            return null;
        }

        ApolloSmartRefineSession refineResult = null;
        ConditionApolloSmartRefineResult result = currentResult == null ? null : currentResult.refineResult;
        if (result != null) {
            String checkString = StringUtils2.isNotEmpty(data.getVideoUrl()) ? data.getVideoUrl() : data.getRawVideoUrl();

            List<ConditionApolloSmartRefineResult.VideoUrlRefine> videoUrlRefineList = result.videoUrlRefineList;
            if (StringUtils2.isNotEmpty(checkString) && !CollectionUtils.isEmpty(videoUrlRefineList)) {
                if (checkString.length() > 1024) {
                    checkString = checkString.substring(1024);
                }
                for (ConditionApolloSmartRefineResult.VideoUrlRefine videoUrlRefine : videoUrlRefineList) {
                    // Video URLs must match exactly, while titles are matched by substring and
                    // hosts by suffix.
                    if (StringUtils2.isEqual(checkString, videoUrlRefine.videoUrl)) {
                        String refineLog = videoUrlRefine.config.refineLog;
                        refineResult = buildRefineResult(videoUrlRefine.config);
                        break;
                    }
                }
            }

            checkString = StringUtils2.isNotEmpty(data.getTitle()) ? data.getTitle() : data.getRawTitle();

            List<ConditionApolloSmartRefineResult.VideoTitleRefine> videoTitleRefineList = result.videoTitleRefineList;
            if (refineResult == null && StringUtils2.isNotEmpty(checkString) && !CollectionUtils.isEmpty(videoTitleRefineList)) {
                for (ConditionApolloSmartRefineResult.VideoTitleRefine videoTitleRefine : videoTitleRefineList) {
                    if (StringUtils2.isNotEmpty(videoTitleRefine.videoTitle) && checkString.contains(videoTitleRefine.videoTitle)) {
                        String refineLog = videoTitleRefine.config.refineLog;
                        refineResult = buildRefineResult(videoTitleRefine.config);
                        break;
                    }
                }
            }

            checkString = UrlUtils.getHost(StringUtils2.isNotEmpty(data.getPageUrl()) ? data.getPageUrl() : data.getRawPageUrl());
            List<ConditionApolloSmartRefineResult.PageHostRefine> pageHostRefineList = result.pageHostRefineList;
            if (refineResult == null && StringUtils2.isNotEmpty(checkString) && !CollectionUtils.isEmpty(pageHostRefineList)) {
                for (ConditionApolloSmartRefineResult.PageHostRefine pageHostRefine : pageHostRefineList) {
                    // endsWith lets one refine host cover its subdomains: a refine host "b.c"
                    // matches the page host "a.b.c".
                    if (StringUtils2.isNotEmpty(pageHostRefine.pageHost) && checkString.endsWith(pageHostRefine.pageHost)) {
                        String refineLog = pageHostRefine.config.refineLog;
                        refineResult = buildRefineResult(pageHostRefine.config);
                        break;
                    }
                }
            }

            // The realtime config applies only when no URL, title or host rule matched.
            if (refineResult == null && result.realtimeRefineConfig != null) {
                refineResult = buildRefineResult(result.realtimeRefineConfig);
            }
        }

        if (refineResult == null) {
            refineResult = currentResult;
        }

        // Uses the same URL fallback as registerHandler's key only when getVideoUrl is non-empty;
        // the chosen session is stored on the handler so fillEdgeResultStat can read it later.
        String keyCheck = StringUtils2.isNotEmpty(data.getVideoUrl()) ? data.getVideoUrl() : data.getRawVideoUrl();
        ApolloConditionHandler handler = handlerCache.get(keyCheck);
        if (handler != null) {
            handler.setRefineResult(refineResult);
        }
        return refineResult;
    }

    public ApolloSmartRealtimeConfig getStatWrapper() {
        return currentResult == null ? null : currentResult.getRealtimeConfig();
    }

    /**
     * The handler is found by the "a_url" entry; returns true only when a cached handler exists
     * and has received the params.
     */
    public boolean applyHandlerParams(HashMap<String, String> jsonObject) {
        String url = jsonObject.get("a_url");
        if (StringUtils2.isEmpty(url)) {
            return false;
        } else {
            ApolloConditionHandler handler = handlerCache.get(url);
            if (handler == null) {
                return false;
            } else {
                handler.updateParams(jsonObject);
                return true;
            }
        }
    }

    /**
     * Writes edge fields only when the session has a non-empty pvid; a missing refine log is
     * written as "", while loading result and conf reason are written only when present.
     */
    public void writeEdgeParams(PlayerCallBackData data, ApolloSmartRefineSession refineResult) {
        if (data == null || refineResult == null) {
            return;
        }
        String pVid = refineResult.getPvid();
        String trackLog = refineResult.getExtra("edge_cmp_refine_log");
        if (StringUtils2.isNotEmpty(pVid)) {
            data.putPageParam("edge_cmp_pvid", pVid);
            data.putPageParam("edge_cmp_refine_log", trackLog == null ? "" : trackLog);
            data.putPageParam("algo_script", ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getAlgoScript());
            String status = refineResult.getExtra("edge_cmp_loading_result");
            if (StringUtils2.isNotEmpty(status)) {
                data.putPageParam("edge_cmp_loading_result", status);
            }
            String fromWhere = refineResult.getExtra("edge_cmp_conf_reason");
            if (StringUtils2.isNotEmpty(fromWhere)) {
                data.putPageParam("edge_cmp_conf_reason", fromWhere);
            }
        }
    }

    /**
     * Looks up only getVideoUrl, with no raw-URL fallback, so a handler keyed another way is not
     * reset.
     */
    public void resetHandlerReady(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        String url = data.getVideoUrl();
        if (StringUtils2.isNotEmpty(url)) {
            ApolloConditionHandler handler = handlerCache.get(url);
            if (handler != null) {
                handler.setReady(false);
            }
        }
    }

    /**
     * Handlers for data that fails shouldRunAlgo are not configured or cached. Registering a
     * second handler for the same URL replaces the first in the cache.
     */
    public void registerHandler(PlayerCallBackData data, ApolloConditionHandler handler) {
        if (data == null || handler == null) {
            return;
        }
        if (!shouldRunAlgo(data)) {
            return;
        }
        String url = data.getVideoUrl();
        handler.setPlayerData(data);
        boolean useParamsEnable = ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().isNeedRealtime();
        // A handler is ready only when realtime use is enabled and the data is not disabled;
        // runAfterPlayCompute then needs that flag when realtime is on.
        handler.setReady(useParamsEnable && !data.isDisabled());
        if (StringUtils2.isNotEmpty(url)) {
            // With an empty URL the handler is still configured but never cached, so no later
            // lookup can find it.
            handlerCache.put(url, handler);
        }
    }

    public void stopHandler(String url) {
        if (StringUtils2.isNotEmpty(url)) {
            ApolloConditionHandler handler = handlerCache.get(url);
            if (handler == null) {
                return;
            }
            handler.stop();
        }
    }

    public void resumeHandler(PlayerCallBackData data) {
        String url = data != null ? data.getVideoUrl() : null;
        if (StringUtils2.isNotEmpty(url)) {
            ApolloConditionHandler handler = handlerCache.get(url);
            if (handler == null) {
                return;
            }
            handler.resume();
        }
    }

    /**
     * Releasing does not remove the entry; it leaves the cache only through LRU eviction or
     * replacement by registerHandler.
     */
    public void releaseHandler(String url) {
        if (StringUtils2.isNotEmpty(url)) {
            ApolloConditionHandler handler = handlerCache.get(url);
            if (handler == null) {
                return;
            }
            handler.release();
        }
    }

    /**
     * When the config is empty or the service is not usable or not initialized, the listener gets
     * null at once and nothing is computed or reported.
     */
    public void runAlgoCompute(String pelreTo, String algoScript, String triggerPos, PlayerCallBackData data, HashMap<String, String> extraParams, ApolloSmartListener apolloSmartListener) {
        if (StringUtils2.isEmpty(pelreTo)) {
            if (apolloSmartListener != null) {
                apolloSmartListener.onResult(null);
            }
        } else if (!WalleServiceProxy.getInstance().usable() || !WalleServiceProxy.getInstance().initComplete()) {
            if (apolloSmartListener != null) {
                apolloSmartListener.onResult(null);
            }
        } else {
            boolean isUserLogin = AccountManager.getInstance().isLogin();
            final HashMap<String, Object> params = new HashMap<>();
            params.put("is_login", isUserLogin);
            params.put("trigger_pos", triggerPos);
            params.put("cms_config", pelreTo);
            if (extraParams != null) {
                // extraParams are added after the base keys, so an extra entry named is_login,
                // trigger_pos or cms_config overrides them.
                params.putAll(extraParams);
            }
            if (data != null) {
                String videoUrl = StringUtils2.isNotEmpty(data.getVideoUrl()) ? data.getVideoUrl() : data.getRawVideoUrl();
                String pageUrl = StringUtils2.isNotEmpty(data.getPageUrl()) ? data.getPageUrl() : data.getRawPageUrl();
                String pageTitle = StringUtils2.isNotEmpty(data.getTitle()) ? data.getTitle() : data.getRawTitle();
                params.put("is_kuying", data.isKuying());
                params.put("page_url", pageUrl);
                params.put("page_title", pageTitle);
                params.put("video_url", videoUrl);
                // Uses getVideoUrl directly rather than the raw fallback used for video_url.
                boolean isSecPlay = ZenleViaDefines.ResourcePlayable.RESOURCE_PLAYABLE == ZenleViaManager.getInstance().getPlayable(data.getVideoUrl());
                params.put("video_sec_play", isSecPlay);
                String edgeCmpParams = ZenleViaManager.getInstance()
                        .getEdgeCmpParams(videoUrl, pageUrl);
                params.put("edge_cmp_params", edgeCmpParams == null ? "" : edgeCmpParams);
                params.put("local_risk_type", data.isLocalRisk() ? 1 : 0);
                String userInsight = CloudUserInsight.getInstance().getInsight();
                params.put("cloud_user_insight", userInsight == null ? "" : userInsight);
            }

            // Math.abs keeps the gap positive if the clock moved backwards.
            long costCompute = Math.abs(System.currentTimeMillis() - lastComputeTime);
            // A running computation blocks new ones until the configured max compute time has passed
            if (computing) {
                // Example with the 60000 ms default: a run started 30000 ms ago refuses the call
                // with a null result, while one started 70000 ms ago lets the new run start
                // anyway. Both cases report a running stat.
                boolean isMaxTime = costCompute > PelreTo.getLong("media_condition_algo_max_compute_time", 60000L);
                String lastPos = lastTriggerPos;
                HashMap<String, String> statMap = new HashMap<>();
                statMap.put("", "condition_algo_running");
                statMap.put("last_pos", lastPos);
                statMap.put("curr_pos", triggerPos);
                statMap.put("time_gap", String.valueOf(costCompute));
                statMap.put("is_max", isMaxTime ? "1" : "0");
                CloudDriveStats.reportStat("media_condition_algo_running", null, statMap);
                if (!isMaxTime) {
                    if (apolloSmartListener != null) {
                        apolloSmartListener.onResult(null);
                    }
                    return;
                }
            }
            // State is updated before runCompute, so any call made before a callback arrives sees
            // computing as true.
            computing = true;
            lastComputeTime = System.currentTimeMillis();
            lastTriggerPos = triggerPos;

            final long startTime = System.currentTimeMillis();
            // The start stat reports the gap since the previous accepted run, measured before
            // lastComputeTime was reset.
            String finalCostCompute = String.valueOf(costCompute);
            String lastPos = lastTriggerPos;
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("", "media_condition_algo_start");
            statMap.put("curr_pos", lastPos);
            statMap.put("time_gap", finalCostCompute);
            CloudDriveStats.reportStat("media_condition_algo_start", null, statMap);
            // Neither callback path clears computing on its own; both hand off to
            // reportAlgoResult, which clears it and stores the new session.
            WalleServiceProxy.getInstance().runCompute(algoScript, params, new ComputeCallback() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    reportAlgoResult(ConditionApolloSmartManager.this, algoScript, triggerPos, true, map, params, startTime, apolloSmartListener);
                }

                @Override
                public void onFail(QuarkDAIError errors) {
                    // The failure map holds err_code, a prefixed errorCode and, when a message
                    // exists, a prefixed errorMessage, which are the keys fillEdgeResultStat
                    // checks.
                    Map<String, Object> jsonMap = new HashMap<>();
                    jsonMap.put("err_code", String.valueOf(errors.errorCode));
                    if (StringUtils2.isNotEmpty(errors.getMessage())) {
                        jsonMap.put("errorMessage", "walle_error_msg_" + errors.getMessage());
                    }
                    jsonMap.put("errorCode", "walle_error_code_" + errors.errorCode);
                    reportAlgoResult(ConditionApolloSmartManager.this, algoScript, triggerPos, false, jsonMap, params, startTime, apolloSmartListener);
                }
            });
        }
    }

    public void runAfterPlayCompute(HashMap<String, String> params) {
        if (params == null) {
            return;
        }

        String bType = params.get("b_type");
        if (!StringUtils2.isEqual(bType, "") && !StringUtils2.isEqual(bType, "")) {
            return;
        }
        // Runs only with a configured script, an "a_url" entry, a cached handler with player data,
        // data passing shouldRunAlgo and a page host not on the black list.
        String algoScript = ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getAlgoScript();
        if (StringUtils2.isEmpty(algoScript)) {
            return;
        }
        String url = params.get("a_url");
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        ApolloConditionHandler handler = handlerCache.get(url);
        PlayerCallBackData data = handler == null ? null : handler.getPlayerData();
        if (data == null) {
            return;
        }

        if (!shouldRunAlgo(data)) {
            return;
        }
        String checkUrl = StringUtils2.isNotEmpty(data.getPageUrl()) ? data.getPageUrl() : data.getRawPageUrl();
        if (FunctionSwitch.hostMatchesList(checkUrl,
                ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getBlackHosts())) {
            return;
        }

        boolean useParamsEnable = ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().isNeedRealtime();
        // When realtime is on, the handler must still be ready; resetHandlerReady clears this.
        if (useParamsEnable && !handler.isReady()) {
            return;
        }

        // The handler's ext params map, with real_play_info added, is passed to runAlgoCompute as
        // extraParams.
        HashMap<String, String> statMap = handler.getExtParams();
        // Every after-play param is serialized into one JSON string under real_play_info.
        String realPlayInfo = new JSONObject(params).toString();
        if (StringUtils2.isNotEmpty(realPlayInfo)) {
            statMap.put("real_play_info", realPlayInfo);
            ULog.i("ConditionApolloSmart", "ExtParams(real_play_info): " + realPlayInfo);
        }

        String pelreTo = ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getAlgoJson();
        // The compute runs on pool 1 with trigger position "after_play" and no listener; its
        // result reaches callers only through currentResult.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                ConditionApolloSmartManager.this.runAlgoCompute(pelreTo, algoScript, "after_play", data, statMap, null);
            }
        });
    }

    /**
     * Always writes edge_res and algo_script into params. It explains the edge outcome for the
     * player from the handler's refine session when there is one, otherwise from currentResult and
     * the player data, and otherwise from the service state.
     */
    public void fillEdgeResultStat(HashMap<String, String> params, int playerId) {
        String bType = params.get("b_type");
        if (!StringUtils2.isEqual(bType, "") && !StringUtils2.isEqual(bType, "")) {
            return;
        }
        // Kept only when a pvid exists but no conf reason was given.
        String edgeRes = "PVID_NO_REASON";

        String url = params.get("a_url");
        if (StringUtils2.isNotEmpty(url)) {
            ApolloConditionHandler handler = handlerCache.get(url);
            if (handler != null && StringUtils2.isNotEmpty(handler.getRtOptionsPos())) {
                params.put("edge_rt_options_pos_before_t3", handler.getRtOptionsPos());
            }

            ApolloSmartRefineSession realtimeResult = handler == null ? null : handler.getRealtimeResult();
            // The handler's realtime stats go in first, then the refine session's, so on shared
            // keys the refine values win.
            if (realtimeResult != null && realtimeResult.getRealtimeConfig() != null) {
                HashMap<String, String> realtimeStatMap = realtimeResult.getRealtimeConfig().getStatMap();
                params.putAll(realtimeStatMap);
                ULog.i("ConditionApolloSmart", ">>>apolloStatWrapSmartIfNeed Realtime StatMap: " + realtimeStatMap);
            }

            ApolloSmartRefineSession refineResult = handler == null ? null : handler.getRefineResult();
            if (refineResult != null) {
                if (refineResult.getRealtimeConfig() != null) {
                    params.putAll(refineResult.getRealtimeConfig().getStatMap());
                }
                String pvid = refineResult.getPvid();
                // Without a pvid, the reason is SUCCESS_NOT_PVID for realtime-enabled sessions;
                // otherwise it is errorMessage, then errorCode, then UNKNOWN_1.
                if (!StringUtils2.isNotEmpty(pvid)) {
                    String msg = refineResult.realtimeEnabled ? "SUCCESS_NOT_PVID" : refineResult.getExtra("errorMessage");
                    if (StringUtils2.isEmpty(msg)) {
                        msg = refineResult.getExtra("errorCode");
                    }
                    if (StringUtils2.isEmpty(msg)) {
                        msg = "UNKNOWN_1";
                    }
                    edgeRes = msg;
                } else {
                    params.put("edge_cmp_pvid", pvid);
                    String refineLog = refineResult.getExtra("edge_cmp_refine_log");
                    params.put("edge_cmp_refine_log", refineLog == null ? "" : refineLog);
                    params.put("algo_script", ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getAlgoScript());
                    String from = refineResult.getExtra("edge_cmp_conf_reason");
                    edgeRes = StringUtils2.isEmpty(from) ? edgeRes : from;
                }

            } else {
                PlayerCallBackData data = handler == null ? null : handler.getPlayerData();
                if (data == null) {
                    // Falls back to player data looked up by id when no handler holds data.
                    data = VideoStatReporter.getDataById(playerId);
                }
                // A result exists but this video got no refine session, so checks run in order and
                // the first failure names the reason: data with a duration of 0 that passes the
                // earlier checks gets DURATION_ZERO.
                if (currentResult != null) {
                    if (!UrlUtils.isHttpUrl(url)) {
                        edgeRes = "NOT_HTTP_VIDEO";
                    } else if (data == null) {
                        edgeRes = "NOT_VIDEO_INFO";
                    } else if (data.isDisabled()) {
                        edgeRes = "DISABLE_BY_" + data.getDisableReason();
                    } else if (!data.isVideo()) {
                        edgeRes = "NOT_VIDEO";
                    } else if (data.isExcludedVideo()) {
                        edgeRes = "";
                    } else if (data.isPlayFromExcludedSource()) {
                        edgeRes = "PLAY_FROM_100001";
                    } else if (data.isLiveSource()) {
                        edgeRes = "LIVE_VIDEO";
                    } else if (data.getDurationSec() <= 0) {
                        edgeRes = "DURATION_ZERO";
                    } else if (StringUtils2.isEmpty(data.getPageUrl())) {
                        edgeRes = "EMPTY_PG_URL";
                    } else if (FunctionSwitch.hostMatchesList(data.getPageUrl(),
                            ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getBlackHosts()) || VelteFenChecker.getInstance().isBlocked(data.getPageUrl())) {
                        edgeRes = "PG_URL_BLACK";
                    } else if (FloatingVideoHelper.isCorePlayControlled(UrlUtils.getHost(data.getPageUrl()))) {
                        edgeRes = "CORE_PLAY_CONTROL";
                    } else if (StringUtils2.isEmpty(data.getVideoUrl())) {
                        edgeRes = "EMPTY_VIDEO_URL";
                    } else if (!UrlUtils.isHttpUrl(data.getVideoUrl())) {
                        edgeRes = "NOT_HTTP_VIDEO2";
                    } else if (handler == null) {
                        edgeRes = "NOT_HANDLED";
                    } else {
                        if (currentResult != null) {
                            // A realtime-enabled result with a pvid copies the edge fields;
                            // without a pvid, it reports DATA_GATHER or CACHE_NOT_USE.
                            if (currentResult.realtimeEnabled) {
                                String pvid = currentResult.getPvid();
                                if (StringUtils2.isNotEmpty(pvid)) {
                                    params.put("edge_cmp_pvid", pvid);
                                    String refineLog = currentResult.getExtra("edge_cmp_refine_log");
                                    params.put("edge_cmp_refine_log", refineLog == null ? "" : refineLog);
                                    params.put("algo_script", ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getAlgoScript());
                                    String from = currentResult.getExtra("edge_cmp_conf_reason");
                                    edgeRes = StringUtils2.isEmpty(from) ? edgeRes : from;
                                } else if ("DATA_GATHER".equals(currentResult.getExtra("edge_cmp_conf_reason"))) {
                                    edgeRes = "DATA_GATHER";
                                } else {
                                    edgeRes = "CACHE_NOT_USE";
                                }
                            } else {
                                // Failed runs report errorMessage, then errorCode, then UNKNOWN_4.
                                edgeRes = currentResult.getExtra("errorMessage");
                                if (StringUtils2.isEmpty(edgeRes)) {
                                    edgeRes = currentResult.getExtra("errorCode");
                                }
                                if (StringUtils2.isEmpty(edgeRes)) {
                                    edgeRes = "UNKNOWN_4";
                                }
                            }
                            if (StringUtils2.isEmpty(edgeRes)) {
                                edgeRes = "UNKNOWN_2";
                            }
                        } else {
                            edgeRes = "UNKNOWN_3";
                        }
                    }
                } else {
                    // With no result yet, the checks run in order: no script, realtime option off,
                    // a run in progress, service unusable, service not initialized, and otherwise
                    // NOT_CACHE_RESULT.
                    if (StringUtils2.isEmpty(ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getAlgoScript())) {
                        edgeRes = "";
                    } else if (!VideoUtil.isGlobalOptionEnabled("ro.global.feature.control_cmd")) {
                        edgeRes = "NOT_SUPPORT_REALTIME";
                    } else if (computing) {
                        edgeRes = "ALGO_RUNNING";
                    } else if (!WalleServiceProxy.getInstance().usable()) {
                        edgeRes = "EDGE_NOT_USABLE";
                    } else if (!WalleServiceProxy.getInstance().initComplete()) {
                        edgeRes = "EDGE_NOT_INIT";
                    } else {
                        edgeRes = "NOT_CACHE_RESULT";
                    }
                }
            }
        } else {
            // No "a_url" entry means no handler lookup is possible.
            edgeRes = "VIDEO_URI_EMPTY";
        }

        params.put("edge_res", edgeRes);
        // Written last, so it replaces any algo_script set above, with "" when no script is
        // configured.
        String algoScript = ApolloSmartConfigStore.ApolloSmartConfigHolder.getInstance().getAlgoScript();
        params.put("algo_script", algoScript == null ? "" : algoScript);
    }
}
