/*
 * Holds the state that links a detect on a preview frame to a later user request: the last detect
 * rectangle, the last bitmap and a pending prefetched response. startDetect feeds the pre-detect
 * future into detectWithTimeout and passes the result to dispatchDetectResult, which answers the
 * callback once under a timeout and keeps the rectangle only after an in-time success.
 * startPreDetect stores the prefetch future. Reuse in prepareRequest needs both a kept rectangle
 * and that future, so a successful detect and startPreDetect must come first. prepareRequest
 * clears the rectangle and bitmap on every return.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashMap;

import app.support.MainThreadExecutor;
import app.image.callback.ImageResultListener;
import app.context2.Logger2;
import reporting.ResultLog;
import io.reactivex.Observable;
import app.camera.stat2.CameraTechStat;
import app.util5.StringUtils2;

/**
 * 当前流程分为：前置流程检测、请求预置和请求3个阶段
 * 前置流程检测：对预览图片进行题目检测
 * 请求预置：根据检测结果开始预请求
 * 请求：用户裁剪区域与检测结果匹配时，直接复用预请求的结果
 */
public class TopicPrefetchManager {

    /**
     * Set only after a detect success that beat the timeout; cleared by a failed detect result and
     * at the end of each prepareRequest call.
     */
    private DetectRect lastDetectRect;
    /**
     * Bitmap of the earlier frame, which checkCvMatch compares against the user bitmap; code
     * outside the class sets it only through setLastBitmap.
     */
    private Bitmap lastBitmap;
    /**
     * Future of the prefetched response from startPreDetect; prepareRequest reads it but does not
     * reset it.
     */
    private ListenableFuture<ResponseCache> pendingResponse;
    private TopicOverlapChecker overlayChecker = new TopicOverlapChecker();
    /**
     * Timeout in milliseconds from the remote config key topic_detect_time_out, with 450 passed as
     * the fallback; it is read once per manager.
     */
    private final int detectTimeOutMs = StringUtils2.parseIntOrDefault(
            CMSService.getInstance().getParamConfig("topic_detect_time_out", null), 450);

    /**
     * Static setter that returns the bitmap it stored, which lets code outside the class fill the
     * private field.
     */
    public static Bitmap setLastBitmap(TopicPrefetchManager manager, Bitmap bitmap) {
        manager.lastBitmap = bitmap;
        return bitmap;
    }

    // 内部类
    public static class DetectResult {
        long elapsedMs;
        /**
         * success chooses the branch in dispatchDetectResult, and the failure branch builds its
         * code and message from error.
         */
        boolean success;
        Throwable error;
        /**
         * dispatchDetectResult reads detectRect on every result before it branches.
         */
        RectF detectArea;
        DetectRect detectRect;
        final HashMap<String, String> statMap = new HashMap<>();
    }

    public static class PrefetchOutcome {
        /**
         * enabled is set to true when the walle switch makes createPreDetectFuture return at once.
         * PreDetectResolver writes wait_res_time and the extra stats into statMap.
         */
        boolean enabled;
        final HashMap<String, String> statMap = new HashMap<>();
    }

    @Keep
    public static class DetectRect {
        /**
         * The final RectFs are allocated once and must be filled in place, because the references
         * cannot be replaced.
         */
        public final RectF requestWithUserDirectionRect_normalize = new RectF();
        public RectF[] all_detectRect_normalize;

        public final RectF detectRect_normalize = new RectF();

        public boolean success;
        public long detectTime;
        public long includeFailDetectTime;
        /**
         * A DetectRect carries -20 as its sub error code until something assigns another value.
         */
        public int subErrorCode = -20;
    }

    /**
     * Guards one detect request: start() arms a timeout of detectTimeOutMs counted from the
     * request's start time; the callback gets exactly one answer, the first of the detect result
     * or the timeout (reported as failure -2). isTimeout() tells whether the timeout came first.
     */
    class ConditionResult implements DetectCallback, Runnable {
        private final String requestId;
        private final DetectCallback callback;
        private final long startTime;
        private boolean timeout;
        /**
         * The flags carry no locking; every access shown comes from run(), which is posted to
         * THREAD_UI, or from the listener that runs on MainThreadExecutor.
         */
        private boolean answered;

        ConditionResult(String requestId, DetectCallback callback, long startTime) {
            this.requestId = requestId;
            this.callback = callback;
            this.startTime = startTime;
        }

        void start() {
            // Time already spent since startTime counts against the budget. With 450 ms and a
            // request that started 300 ms ago, the timeout fires in 150 ms; if the budget is
            // already spent, the runnable is posted with zero delay.
            long remaining = detectTimeOutMs - (SystemClock.uptimeMillis() - startTime);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, this, Math.max(0L, remaining));
        }

        @Override
        public void run() {
            // A timeout that fires after an answer does nothing. Otherwise timeout is set before
            // answering, so dispatchDetectResult can see it.
            if (answered) {
                return;
            }
            timeout = true;
            onDetectFailure(requestId, -2, 0, "detect timeout");
        }

        boolean isTimeout() {
            return timeout;
        }

        @Override
        public void onDetectSuccess(String id, int subErrorCode, @NonNull RectF cropRect, @NonNull DetectRect detectRect) {
            if (answered) {
                return;
            }
            answered = true;
            // Cancels the pending timeout so run() cannot fire after a real answer.
            ThreadManager.removeRunnable(this);
            callback.onDetectSuccess(id, subErrorCode, cropRect, detectRect);
        }

        @Override
        public void onDetectFailure(String id, int errorCode, int subErrorCode, String error) {
            if (answered) {
                return;
            }
            answered = true;
            ThreadManager.removeRunnable(this);
            callback.onDetectFailure(id, errorCode, subErrorCode, error);
        }
    }

    @Keep
    static class ResponseCache {
        @NonNull
        final QuestionSolvedResponseParser.AnswerDataWrapper data;
        @NonNull
        final HashMap<String,String> statMap;
        @NonNull
        final DetectRect detectRect;

        public ResponseCache(
                @NonNull QuestionSolvedResponseParser.AnswerDataWrapper data,
                @NonNull HashMap<String, String> statMap,
                @NonNull DetectRect detectRect) {
            this.data = data;
            this.statMap = statMap;
            this.detectRect = detectRect;
        }
    }

    /**
     * Arms the timeout guard, then waits for the detect future on MainThreadExecutor and turns its
     * result into one callback answer and one reportDetectTime call. A success that arrives after
     * the timeout is reported as failure -2 and leaves lastDetectRect untouched. A failed result
     * maps to -5 if the timeout already fired and to -1 if not, unless an RxCustomException
     * supplies its own code.
     */
    public void dispatchDetectResult(@NonNull final String requestId,
                                     @NonNull final ListenableFuture<DetectResult> resultFuture,
                                     @NonNull final DetectCallback callback,
                                     final long startTime) {

        // A null future is answered at once with -999, and no timeout is armed.
        if (resultFuture == null) {
            callback.onDetectFailure(requestId, -999, 0, "invalid param");
            Logger2.e("invalid param");
            return;
        }

        final ConditionResult conditionResult = new ConditionResult(requestId, callback, startTime);

        conditionResult.start();

        // duration in the report is measured from here, not from startTime, so it leaves out any
        // time spent before dispatch.
        final long startDispatchTs = SystemClock.uptimeMillis();
        resultFuture.addListener(() -> {
            try {
                final DetectResult result = resultFuture.get();
                int subErrorCode = result.detectRect.subErrorCode;
                long duration = SystemClock.uptimeMillis() - startDispatchTs;
                // Snapshot of whether the timeout has already answered; it decides the codes sent
                // in the report below.
                boolean isTimeout = conditionResult.isTimeout();
                if (result.success) {
                    boolean success;
                    int errorCode;
                    if (isTimeout) {
                        success = false;
                        errorCode = -2;
                        // The timeout has already answered, so the guard ignores this call; the
                        // branch only fixes success and errorCode for the report.
                        conditionResult.onDetectFailure(requestId, errorCode, subErrorCode, "double check timeout");
                    } else {
                        // The rectangle is kept only for an in-time success, because
                        // prepareRequest needs it to attempt reuse.
                        this.lastDetectRect = result.detectRect;
                        errorCode = 0;
                        success = true;
                        conditionResult.onDetectSuccess(requestId, errorCode, result.detectArea, lastDetectRect);
                    }
                    CameraTechStat.reportDetectTime(
                            success,
                            requestId,
                            result.elapsedMs,
                            duration,
                            result.detectRect.detectTime,
                            result.detectRect.includeFailDetectTime,
                            errorCode,
                            subErrorCode,
                            result.statMap
                    );
                } else {
                    boolean success = false;
                    // Example: a plain exception after the timeout gives -5, while an
                    // RxCustomException with code 7 gives 7 and the message "7:" plus its text,
                    // whether or not the timeout fired.
                    int errorCode = isTimeout ? -5 : -1;
                    String msg = null;
                    if (result.error instanceof RxCustomException) {
                        msg = ((RxCustomException) result.error).getCode() + ":" + result.error.getMessage();
                        errorCode = ((RxCustomException) result.error).getCode();
                    } else if (result.error != null) {
                        msg = result.error.getMessage();
                    }
                    // A failed detect drops any rectangle kept from an earlier success, so
                    // prepareRequest cannot match against it.
                    this.lastDetectRect = null;
                    conditionResult.onDetectFailure(requestId, errorCode, subErrorCode, msg);
                    CameraTechStat.reportDetectTime(
                            success,
                            requestId,
                            result.elapsedMs,
                            duration,
                            result.detectRect.detectTime,
                            result.detectRect.includeFailDetectTime,
                            errorCode,
                            subErrorCode,
                            result.statMap
                    );
                }
            } catch (Exception e) {
                // Any exception, including one thrown by get() or by reading a result's fields, is
                // answered with -3 and reported with -1 timings, sub code -333 and no stat map.
                conditionResult.onDetectFailure(requestId, -3, 0, "unknown error");
                Log.getStackTraceString(e);
                CameraTechStat.reportDetectTime(
                        false,
                        requestId,
                        -1,
                        -1,
                        -1,
                        -1,
                        -3,
                        -333,
                        null
                );
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Detect entry point: it builds the pre-detect future, runs detection through
     * detectWithTimeout, tags the result with no_pre_init, and hands it to dispatchDetectResult.
     * The caller's start time goes along, so the timeout also covers time spent before this call.
     */
    public void startDetect(@NonNull final String requestId,
                            @NonNull final Bitmap bitmap,
                            final int degree,
                            @NonNull final DetectCallback callback,
                            final long startTime,
                            CameraCropController.CropStatInfo cropInfo,
                            HashMap<String,String> statMap) {
        if (bitmap == null || callback == null) {
            callback.onDetectFailure(requestId, -999, 0, "invalid param");
            Logger2.e("invalid param");
            return;
        }
        ListenableFuture<PrefetchOutcome> preDetectFuture = TopicPrefetchManager.createPreDetectFuture();
        ListenableFuture<DetectResult> resultFuture = detectWithTimeout(requestId, preDetectFuture, bitmap, degree, cropInfo, statMap);
        resultFuture = Futures.transform(resultFuture, new NoPreInitMarker(), MoreExecutors.directExecutor());
        dispatchDetectResult(requestId, resultFuture, callback, startTime);
    }

    /**
     * Decides whether the user's request can reuse the prefetched response. The fresh chain is
     * returned when the crop result or bitmap is missing, when the user rotated, or when there is
     * no kept rectangle or pending response. Otherwise pendingResponse is reused if the crop
     * overlaps the detected rectangle or the image matches the last bitmap. Every path except the
     * missing-input one records a reason in matchState.
     */
    @NonNull
    public ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper>
    prepareRequest(@NonNull CameraCropController.CropStatInfo cropInfo,
                   ImageResultListener.Result2 cropResult,
                   Bitmap bitmap,
                   float rotateAngle,
                   @NonNull PrefetchMatchState matchState,
                   @NonNull Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> requestChain,
                   HashMap<String, String> responseLogMap) {
        HashMap<String,String> logParams = new HashMap<>();
        // pre_request is logged as false up front and switched to true only on the reuse path.
        logParams.put("pre_request", "false");
        ResultLog.updateParams(logParams);
        try {
            if (cropResult == null || bitmap == null) {
                Logger2.d();
                return TopicPrefetchHelper.toFuture(TopicPrefetchHelper.attachDisposeHandler(requestChain,null,responseLogMap));
            }
            final String requestId = cropInfo.requestId;
            TopicPrefetchStat.MATH_RESULT reason;
            // Any nonzero rotation, however small, skips matching and sends the fresh request.
            if (rotateAngle != 0) {
                reason = TopicPrefetchStat.MATH_RESULT.USER_ROTATE;
                TopicPrefetchStat.reportMatchResult(reason, bitmap,null, requestId,null);
                TopicPrefetchStat.reportRequestResult(reason, requestId);
                matchState.matchResult = reason;
                return TopicPrefetchHelper.toFuture(TopicPrefetchHelper.attachDisposeHandler(requestChain,
                        TopicPrefetchHelper.buildMatchStats(reason, cropInfo),
                        responseLogMap));
            }
            if (lastDetectRect != null && pendingResponse != null) {
                // matchRatio goes to checkRectOverlap and then, only when overlap fails, to
                // checkCvMatch. Its two values are later reported as user_overlay and
                // detect_overlay.
                final double[] matchRatio = new double[2];
                if (overlayChecker.checkRectOverlap(
                        cropResult,
                        lastDetectRect,
                        matchRatio)
                        || overlayChecker.checkCvMatch(
                        matchRatio,
                        bitmap,
                        lastBitmap)) {
                    reason = TopicPrefetchStat.MATH_RESULT.MATCH;
                    matchState.matchResult = reason;
                    matchState.matched = true;
                    TopicPrefetchStat.reportRequestResult(reason, requestId);
                    logParams.put("pre_request", "true");
                    ResultLog.updateParams(logParams);
                    final long es = SystemClock.uptimeMillis();
                    final TopicPrefetchStat.MATH_RESULT matchResult = reason;
                    final HashMap<String, String> responseLog = responseLogMap;

                    final double[] ratio = matchRatio;
                    // The returned future completes when the prefetched response does, and
                    // CacheHitMapper runs on the thread that completes it; es marks when the reuse
                    // began.
                    return Futures.transform(pendingResponse, new CacheHitMapper(matchResult,cropInfo, es, responseLog, bitmap, requestId,ratio), MoreExecutors.directExecutor());
                } else {
                    reason = TopicPrefetchStat.MATH_RESULT.NOT_OVERLAY_AREA;
                    matchState.matchResult = reason;
                    final TopicPrefetchStat.MATH_RESULT matchResult = reason;
                    // On a mismatch, the prefetched response is still awaited only to log its
                    // query next to the user image; a failed prefetch logs nothing.
                    Futures.addCallback(pendingResponse, new FutureCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            String queryWithHeightWidth = ((ResponseCache) result).data.queryWithHeightWidth;
                            TopicPrefetchStat.reportMatchResult(matchResult, bitmap, queryWithHeightWidth,requestId, matchRatio);
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    }, MoreExecutors.directExecutor());
                    TopicPrefetchStat.reportRequestResult(reason, requestId);
                    return TopicPrefetchHelper.toFuture(TopicPrefetchHelper.attachDisposeHandler(requestChain,
                            TopicPrefetchHelper.buildMatchStats(reason, cropInfo),
                            responseLogMap));
                }
            } else {
                reason = TopicPrefetchStat.MATH_RESULT.NOT_REQUEST;
                final int errorCode = cropInfo.errorCode;
                // -2 becomes DETECT_TIMEOUT; -1, -3, -4 and -5 become DETECT_ERROR; any other
                // code, such as 0 or -999, stays NOT_REQUEST.
                if (errorCode == -2) {
                    reason = TopicPrefetchStat.MATH_RESULT.DETECT_TIMEOUT;
                } else if (errorCode == -1 || errorCode == -3 || errorCode == -4 || errorCode == -5) {
                    reason = TopicPrefetchStat.MATH_RESULT.DETECT_ERROR;
                }
                matchState.matchResult = reason;
                TopicPrefetchStat.reportMatchResult(reason, bitmap,null, requestId,null);
                TopicPrefetchStat.reportRequestResult(reason, requestId);
                return TopicPrefetchHelper.toFuture(TopicPrefetchHelper.attachDisposeHandler(requestChain,
                        TopicPrefetchHelper.buildMatchStats(reason, cropInfo),
                        responseLogMap));
            }
        } finally {
            // Runs on every return, including the reuse path, so the next request needs a new
            // detect success before it can reuse anything.
            lastDetectRect = null;
            lastBitmap = null;
        }
    }

    public long getDetectTimeOutMs() {
        return detectTimeOutMs;
    }

    /**
     * Starts the prefetch for a pre-detected rectangle and stores its future as pendingResponse,
     * replacing any earlier one. A null argument is logged and leaves pendingResponse as it was.
     */
    public void startPreDetect(@NonNull RectF uiRect,
                               int angle,
                               @NonNull DetectRect preDetectResult,
                               @NonNull Bitmap bitmap,
                               @NonNull StudyNativeRequestHepler.RequestParam<?> body,
                               @NonNull StudyNativeRequestHepler.ImageProcessParam processParam) {
        if (preDetectResult == null
                || bitmap == null
                || body == null
                || processParam == null) {
            Logger2.e("invalid param");
            return;
        }
        // CropPrefetchResolver is given this manager and all inputs, and the future it resolves
        // becomes the response that prepareRequest may reuse.
        pendingResponse = CallbackToFutureAdapter.getFuture(
                new CropPrefetchResolver(this,
                        uiRect,
                        angle,
                        preDetectResult,
                        bitmap,
                        body,
                        processParam));
    }

    @NonNull
    public static ListenableFuture<PrefetchOutcome> createPreDetectFuture() {
        // When the walle switch is on, the outcome is ready at once with enabled set to true;
        // otherwise TopicDetectResolver resolves the future.
        if (TopicPrefetchHelper.isWallePaitiEnabled()) {
            final PrefetchOutcome container = new PrefetchOutcome();
            container.enabled = true;
            return Futures.immediateFuture(container);
        }
        return CallbackToFutureAdapter.getFuture(new TopicDetectResolver());
    }

    @NonNull
    public static ListenableFuture<DetectResult> detectWithTimeout(String requestId,
                                                                   @NonNull ListenableFuture<PrefetchOutcome> preDetect,
                                                                   @NonNull Bitmap bitmap,
                                                                   int degree,
                                                                   CameraCropController.CropStatInfo cropInfo,
                                                                   @Nullable HashMap<String, String> stats) {
        // startTs is taken when the chain is built, before the pre-detect future completes, and is
        // passed to PrefetchResultMapper with the other inputs.
        final long startTs = SystemClock.uptimeMillis();
        return Futures.transformAsync(preDetect, new PrefetchResultMapper(startTs, stats, requestId, bitmap, degree), MoreExecutors.directExecutor());
    }

    public static Observable<Bitmap> detectAsync(String requestId,
                                                  Bitmap bitmap,
                                                  int mode,
                                                  HashMap<String, String> statInfo) {
        long es = SystemClock.uptimeMillis();
        // The bitmap is emitted on ThreadManager's executor, so IxvaTecFlow runs off the
        // subscriber's thread. Nothing runs until the chain is subscribed.
        return Observable.just(bitmap)
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .map(new IxvaTecFlow(mode,statInfo,requestId));
    }

}
