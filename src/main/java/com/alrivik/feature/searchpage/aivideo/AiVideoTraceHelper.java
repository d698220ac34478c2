/*
 * Sends AI video tracing events as spans on one lazily created tracer. The report methods collect
 * dimensions into a map, skipping null values, and hand it to traceSafely. traceSafely builds the
 * tracer on first use, then runs a DeferredCall with the event name, the map and an optional
 * success flag, and logs and swallows any exception the call throws. reportTrace turns such a map
 * into a parentless span with one attribute per entry and ends it at once.
 */
package com.alrivik.feature.searchpage.aivideo;

import android.util.Log;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.TracingConstants;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoPolishManager;
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoPolishTraceData;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.startup.trace.ActivePromotionTrace;
import account.AccountInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import app.polish.state.PolishStateHolder;

import java.util.HashMap;
import java.util.Map;

public class AiVideoTraceHelper {

    /**
     * Set only by traceSafely. It is volatile so that the double-checked creation publishes a
     * fully built tracer to other threads.
     */
    private static volatile Tracer tracer;

    /**
     * Uses the tracer as it stands, so it relies on traceSafely having created it first.
     */
    public static void reportTrace(
            String name,
            Map<String, Object> params,
            Boolean success
    ) {
        SpanBuilder spanBuilder = new SpanBuilder(name, tracer);
        // Clearing the parent makes every event a root span.
        spanBuilder.clearParent();
        Span span = spanBuilder.startSpan();
        for (String key : params.keySet()) {
            span.setAttribute(key, params.get(key));
        }
        // A null flag leaves the status unset, so the span is marked neither ok nor error.
        if (success != null) {
            span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
        }
        span.end();
    }


    /**
     * Skipping nulls keeps absent values out of the map, rather than storing them as null entries.
     */
    public static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static void reportVideoGenSearch(
            String searchWord,
            String sourceUrl,
            String sizeId,
            String photoDisplayTimeId,
            String featureId,
            String featureTitle,
            String clarity,
            boolean hasVideo
    ) {
        Map<String, Object> paramsMap = new HashMap<>();
        // dim_0 is always an empty string. dim_1 carries the title looked up for sizeId, not the
        // id itself.
        putIfNotNull(paramsMap, "dim_0", "");
        String title = AiVideoConfigManager.getInstance().getSizeTitle(sizeId);
        putIfNotNull(paramsMap, "dim_1", title);
        putIfNotNull(paramsMap, "dim_2", photoDisplayTimeId);
        putIfNotNull(paramsMap, "dim_3", featureId);
        putIfNotNull(paramsMap, "dim_4", featureTitle);
        putIfNotNull(paramsMap, "dim_5", clarity);

        // "0" means not logged in or no account info, "1" means logged in without VIP, and "2"
        // means logged in with VIP.
        String vipState = "0";
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo info = AccountManager.getInstance().getAccountInfo();
            if (info != null && !ScanMemberManager.getInstance().isVip()) {
                vipState = "1";
            } else if (info != null && ScanMemberManager.getInstance().isVip()) {
                vipState = "2";
            }
        }
        putIfNotNull(paramsMap, "dim_6", vipState);
        String sizeState = "0";
        if (hasVideo) {
            sizeState = "1";
        }
        putIfNotNull(paramsMap, "dim_7", sizeState);
        putIfNotNull(paramsMap, "content", searchWord);
        putIfNotNull(paramsMap, "img_url", sourceUrl);
        // No success flag is passed, so this event carries no status.
        traceSafely("aivideo_video_gen_search", paramsMap, null);
    }


    public static void reportAutoPolish() {
        MellaZoPolishTraceData traceDate = PolishStateHolder.INSTANCE.getCurrent();
        // Nothing is reported until a polish result is held.
        if (traceDate == null) return;
        traceDate.toString();
        Map<String, Object> params = new HashMap<>();
        putIfNotNull(params, "dim_0", traceDate.getPolishState());
        putIfNotNull(params, "dim_1", traceDate.isSameState() ? "1" : "0");
        putIfNotNull(params, "dim_2", traceDate.getFailReason());
        putIfNotNull(params, "indavg_0", traceDate.getCost());
        putIfNotNull(params, "req_id", traceDate.getReqId());
        putIfNotNull(params, "req_url", traceDate.getReqUrl());
        putIfNotNull(params, "req_body", traceDate.getReqBody());
        putIfNotNull(params, "error_msg", traceDate.getErrorMsg());
        // Success means polish state "1". clearTrace runs after the report, and exceptions from
        // running the call are caught, so it still runs when that call fails.
        traceSafely("aivideo_auto_polish", params, "1".equals(traceDate.getPolishState()));
        MellaZoPolishManager.INSTANCE.clearTrace();
    }

    private static void traceSafely(String name, Map<String, Object> params, Boolean success) {
        if (tracer == null) {
            // Double-checked locking on a shared class lock. The second null check stops two
            // threads that both passed the first check from each building a tracer.
            synchronized (ActivePromotionTrace.class) {
                if (tracer == null) {
                    TraceOptions options = new TraceOptions();
                    options.forceUpload = true; //trace强制上报
                    int flags = TracingConstants.version;

                    TracerBuilder builder = TraceProvider.getInstance()
                            .newTracerBuilder("video_generate_trace");
                    builder.setConfig(options);
                    tracer = builder.build();
                }
            }
        }
        DeferredCall call = new DeferredCall(name, params, success);
        // Any exception from the deferred call is logged here and is not rethrown to the reporting
        // caller.
        try {
            call.run();
        } catch (Exception e) {
            Log.e("AiVideoTraceHelper", "runSafe error", e);
        }
    }
}
