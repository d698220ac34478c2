/*
 * Sends image-generation telemetry as spans on one shared tracer named img_generate_trace. Each
 * report method fills a map of tags, skipping null values through putIfNotNull, and passes it to
 * safeTrace. safeTrace first makes sure the tracer exists, then runs a TrackEventTask with the
 * span name, tags and status, and logs any exception it throws. reportSpan turns such a map into a
 * root span with one attribute per tag and an optional ok or error status. The tracer is built
 * lazily with double-checked locking on a volatile field.
 */
package com.alrivik.feature.searchpage.mellazo;

import android.util.Log;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.TracingConstants;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoPolishManager;
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoPolishTraceData;
import com.alrivik.startup.trace.ActivePromotionTrace;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import account.AccountInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;

public class MellaZoTraceHelper {
    /**
     * Null until getTracer runs. It is volatile so other threads see the double-checked creation
     * fully built.
     */
    private static volatile Tracer tracer;

    // Uses the cached tracer; it is created by getTracer() before spans are reported.
    public static void reportSpan(String spanName, Map tags, Boolean status) {
        Tracer tracer2 = tracer;
        tracer2.getClass();
        SpanBuilder spanBuilder = new SpanBuilder(spanName, tracer2);
        // clearParent makes each span a root span, unlinked from any active one.
        spanBuilder.clearParent();
        Span span = spanBuilder.startSpan();
        for (String key : (Set<String>) tags.keySet()) {
            span.setAttribute(key, tags.get(key));
        }
        // A null status leaves the span's status unset. true maps to ok and false to error, each
        // with an empty message.
        if (status != null) {
            span.setStatus(status.booleanValue() ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
        }
        span.end();
    }

    /**
     * Keeps null values out of the tag map, so such keys are simply absent.
     */
    public static void putIfNotNull(Map<String, Object> map, String key, Object object) {
        if (object != null) {
            map.put(key, object);
        }
    }

    public static Tracer getTracer() {
        if (tracer == null) {
            // Locks on ActivePromotionTrace.class, so creation here is serialized with any other
            // code that locks on that class.
            synchronized (ActivePromotionTrace.class) {
                if (tracer == null) {
                    TraceOptions options = new TraceOptions();
                    options.forceUpload = true;
                    int sdkLevel = TracingConstants.version;
                    TracerBuilder builder = TraceProvider.getInstance().newTracerBuilder("img_generate_trace");
                    builder.setConfig(options);
                    tracer = builder.build();
                }
            }
        }
        return tracer;
    }

    public static void reportImageGenerate(String traceId, String imageUrl, String imageFeature, String imageClarity, String imageRatio, String imageType, String inputType, String isFree, boolean isSuccess) {
        HashMap hashMap = new HashMap();
        // Feature, ratio and clarity ids are turned into their configured titles; when a lookup
        // returns null, that tag is omitted.
        putIfNotNull(hashMap, "dim_0", MellaZoConfigManager.getInstance().getFeatureTitle(imageFeature));
        putIfNotNull(hashMap, "dim_1", MellaZoConfigManager.getInstance().getSizeTitle(imageRatio));
        putIfNotNull(hashMap, "dim_2", MellaZoConfigManager.getInstance().getClarityTitle(imageClarity));
        putIfNotNull(hashMap, "dim_3", imageType);
        putIfNotNull(hashMap, "dim_4", inputType);
        putIfNotNull(hashMap, "dim_5", isFree);
        // User tier: "0" when logged out or when the account info is null, "1" for a logged-in
        // account that is not VIP, and "2" for a logged-in VIP account. For example, a non-null
        // account with isVip false fails the first test and takes the else branch, giving "1".
        String value = "0";
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo account = AccountManager.getInstance().getAccountInfo();
            if (account == null || ScanMemberManager.getInstance().isVip()) {
                value = (account == null || !ScanMemberManager.getInstance().isVip()) ? "0" : "2";
            } else {
                value = "1";
            }
        }
        putIfNotNull(hashMap, "dim_6", value);
        putIfNotNull(hashMap, "dim_7", isSuccess ? "1" : "0");
        putIfNotNull(hashMap, "content", traceId);
        putIfNotNull(hashMap, "img_url", imageUrl);
        // No status is passed, so the span carries none; success is recorded only in dim_7.
        safeTrace("mellazo_img_gen_search", hashMap, null);
    }

    public static void reportUrlRedirect(String cdnUrl, String imageFeature, String imageUrl, String inputType, String imageRatio) {
        // Each argument goes into its own tag, null arguments are omitted, and no span status is
        // set.
        HashMap hashMap = new HashMap();
        putIfNotNull(hashMap, "dim_0", cdnUrl);
        putIfNotNull(hashMap, "name", imageFeature);
        putIfNotNull(hashMap, "origin_url", imageUrl);
        putIfNotNull(hashMap, "redirect_url", imageRatio);
        putIfNotNull(hashMap, "origin_query", inputType);
        safeTrace("ai_pic_url_redirect", hashMap, null);
    }

    public static void reportUploadResult(String imageType, String inputType, String ratio, boolean status, Long time, String errorMsg, Map<String, Object> extendedTags) {
        Objects.toString(extendedTags);
        HashMap hashMap = new HashMap();
        putIfNotNull(hashMap, "dim_0", imageType);
        putIfNotNull(hashMap, "dim_1", inputType);
        putIfNotNull(hashMap, "dim_2", ratio);
        // Here dim_3 is the Integer 1 or 0, while the other reports use strings.
        putIfNotNull(hashMap, "dim_3", status ? 1 : 0);
        putIfNotNull(hashMap, "dim_4", errorMsg);
        putIfNotNull(hashMap, "indavg_0", time);
        // Extended tags are copied last, so a key equal to one of the fixed tags replaces it; null
        // values are skipped.
        if (extendedTags != null) {
            for (Map.Entry<String, Object> entry : extendedTags.entrySet()) {
                putIfNotNull(hashMap, entry.getKey(), entry.getValue());
            }
        }
        // status is used both as the dim_3 tag and as the span status.
        safeTrace("ai_oss_upload_result", hashMap, status);
    }

    public static void reportAutoPolish() {
        MellaZoPolishManager instance = MellaZoPolishManager.INSTANCE;
        MellaZoPolishTraceData traceData = instance.getTraceData();
        // Without trace data there is nothing to report, and clearTrace is not called either.
        if (traceData == null) {
            return;
        }
        traceData.toString();
        HashMap hashMap = new HashMap();
        putIfNotNull(hashMap, "dim_0", traceData.getPolishState());
        putIfNotNull(hashMap, "dim_1", traceData.isSameState() ? "1" : "0");
        putIfNotNull(hashMap, "dim_2", traceData.getFailReason());
        putIfNotNull(hashMap, "indavg_0", traceData.getCost());
        putIfNotNull(hashMap, "req_id", traceData.getReqId());
        putIfNotNull(hashMap, "req_url", traceData.getReqUrl());
        putIfNotNull(hashMap, "req_body", traceData.getReqBody());
        putIfNotNull(hashMap, "error_msg", traceData.getErrorMsg());
        // The span status is true only when the polish state is "1"; any other state, including
        // null, reports error.
        safeTrace("mellazo_auto_polish", hashMap, Boolean.valueOf("1".equals(traceData.getPolishState())));
        // Called only after the span has been handed to safeTrace.
        instance.clearTrace();
    }

    private static void safeTrace(String spanName, final Map<String, Object> tags, Boolean status) {
        // Creates the tracer if needed before the task runs, because reportSpan reads the cached
        // field without creating it.
        getTracer();
        final TrackEventTask task = new TrackEventTask(spanName, tags, status);
        // Exceptions from the task are logged instead of being thrown to the caller.
        try {
            task.run();
        } catch (Exception e) {
            Log.e("MellaZoTraceHelper", "runSafe error", e);
        }
    }
}
