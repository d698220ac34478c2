/*
 * Static helpers for the prefetch flow: switches read from remote config through CMSService, the
 * match stat map, wrapping a request observable as a ListenableFuture, and reporting the total
 * photo-search time. TopicPrefetchManager.prepareRequest falls back to
 * toFuture(attachDisposeHandler(...)) whenever it does not reuse the prefetched response.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.answer.FlowWindowStats;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.functions.Functions;

import java.util.HashMap;

import io.reactivex.Observable;
import app.camera.stat2.CameraTechStat;
import app.camera.stat2.ResultStatsLogger;

public class TopicPrefetchHelper {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        ReleaseConfig.isDevRelease();
    }

    public @interface CD_KEY {
        String TOPIC_PREFETCH_ENABLE = "cd_topic_prefetch_enable";

        String TOPIC_PRE_DETECT_ENABLE = "cd_topic_pre_detect_enable";
    }

    public @interface DEFAULT_CD_VALUE {
        String TOPIC_PREFETCH_ENABLE = "0";

        String TOPIC_PRE_DETECT_ENABLE = "0";
    }

    /**
     * Only the exact string "1" turns prefetch on; when no value is configured, the default "0"
     * keeps it off.
     */
    public static boolean isPrefetchEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(
                CD_KEY.TOPIC_PREFETCH_ENABLE,
                DEFAULT_CD_VALUE.TOPIC_PREFETCH_ENABLE));
    }

    /**
     * Same rule as isPrefetchEnabled, applied to the pre-detect switch.
     */
    public static boolean isPreDetectEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(
                CD_KEY.TOPIC_PRE_DETECT_ENABLE,
                DEFAULT_CD_VALUE.TOPIC_PRE_DETECT_ENABLE));
    }

    /**
     * Unlike the switches above, this one is on by default. When it is on, createPreDetectFuture
     * returns an already completed enabled outcome instead of running TopicDetectResolver.
     */
    public static boolean isWallePaitiEnabled() {
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_use_walle_paiti", "1"));
    }

    @NonNull
    public static HashMap<String, String> buildMatchStats(TopicPrefetchStat.MATH_RESULT result,
                                                          @NonNull CameraCropController.CropStatInfo cropInfo) {
        HashMap<String, String> statInfo = new HashMap<>();
        // cropInfo fills the map first, so the match result message overwrites any
        // prerequest_match value it put there.
        cropInfo.fillStats(statInfo);
        statInfo.put("prerequest_match", result.getMsg());
        return statInfo;
    }

    public static ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper>
    toFuture(@NonNull Observable<QuestionSolvedResponseParser.AnswerDataWrapper> observable) {
        // CropContext is the resolver that ties the observable to the returned future.
        return CallbackToFutureAdapter.getFuture(new CropContext(observable));
    }

    @NonNull
    public static Observable<QuestionSolvedResponseParser.AnswerDataWrapper>
    attachDisposeHandler(@NonNull Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> observable,
                         HashMap<String, String> statInfo, HashMap<String, String> extraStats) {
        // One-slot array handed to both AssetCache and the subscribe callback, so they share one
        // mutable value.
        final long[] startTimeInfo = new long[1];
        Observable mapped = observable.map(new AssetCache(statInfo, startTimeInfo, extraStats));
        MellaZoPhotoViewerHelper onSubscribe = new MellaZoPhotoViewerHelper(startTimeInfo);
        // wraps the mapped chain with a subscribe callback
        if (Functions.EMPTY_ACTION == null) {
            throw new NullPointerException("onDispose is null");
        }
        // Dispose runs the empty action, so disposing the chain adds no cleanup here.
        return new io.reactivex.internal.operators.observable.ObservableDoOnLifecycle<>(mapped, onSubscribe, Functions.EMPTY_ACTION);
    }

    public static void reportPhotoSearchTotal(long duration,
                                              @Nullable HashMap<String, String> extraStats,
                                              @Nullable QuestionSolvedResponseParser.AnswerDataWrapper data,
                                              HashMap<String, String> stats) {
        // The caller's stats are laid over the built map, so on a key clash they win over values
        // built from extraStats and data.
        HashMap<String, String> mergedStats = ResultStatsLogger.buildStats(extraStats, null, null, null,null,null, ResultStatsLogger.DEFAULT_TYPE, data);
        if (stats != null) {
            mergedStats.putAll(stats);
        }
        // reportResult is given the original extraStats, not the merged map.
        ResultStatsLogger.reportResult(null, null, null, null,null, ResultStatsLogger.DEFAULT_TYPE, data,extraStats);
        CameraTechStat.reportRequestTime("native_camera_photo_search_total", duration, mergedStats);
        // For screen captures, the merged stats become the flow window's common params and a
        // wall-clock request timestamp is stored.
        if (TextUtils.equals("screen_capture", mergedStats.get("query_from"))) {
            FlowWindowStats.setCommonParams(mergedStats);
            FlowWindowStats.getCaptureState().put("req_timestamp", System.currentTimeMillis());
        }
    }

}
