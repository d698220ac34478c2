/*
 * Lazily builds one shared root Tracer for the search trace and registers that builder as the
 * tracer factory for "ai_search" spans. The sample rate comes from a JSON config string fetched
 * once from CMSService, and it depends on whether the user is new. The rate and the tracer are
 * cached in static fields, so later calls reuse them whatever arguments they pass. startRootTrace
 * registers the factory only on its first call and starts a root span with the given session id on
 * every call.
 */
package com.alrivik.feature.searchweb.trace;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.efs.tracing.Tracer;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.trace.StartupTraceUtils;
import com.alrivik.feature.trace.TraceHelper2;

import java.util.concurrent.atomic.AtomicBoolean;

import runtime.AppRuntimeState;

public class TraceHelper {
    public static final int DEFAULT_FLAG = 0;

    private static Tracer rootTrace;

    private static AtomicBoolean started = new AtomicBoolean(false);

    private static Double sampleRate = null;

    /**
     * The first call creates rootTrace; later calls return the cached tracer and do not look at
     * wlIds.
     */
    public static Tracer getOrCreateTrace(String wlIds, String attribute) {
        if (rootTrace == null) {
            String sessionId = getTraceName();
            // The rate is resolved only once. If the config string is empty or fails to parse, the
            // TraceConfig defaults of 1.0 for both rates are used.
            if (sampleRate == null) {
                TraceConfig config = new TraceConfig();
                String cmsValue = CMSService.getInstance().getParamConfig("cms_sgi_trace_sample_rate", null);
                if (!TextUtils.isEmpty(cmsValue)) {
                    try {
                        config = JSON.parseObject(cmsValue, TraceConfig.class);
                    } catch (Exception e) {
                        ULog.i("AISearchTrace", "parse sgi traceConfig error");
                    }
                }
                ULog.i("AISearchTrace", "parse sgi traceConfig: " + config);
                sampleRate = new Double(config.noneNUSampleRate);
                // New users get nuSampleRate instead of noneNUSampleRate. For example, config
                // {"nuSampleRate":0.5,"noneNUSampleRate":0.1} gives 0.5 for a new user and 0.1
                // otherwise.
                if (AppRuntimeState.isNewUser()) {
                    sampleRate = new Double(config.nuSampleRate);
                }
            }
            rootTrace = TraceHelper2.getOrCreateTrace(wlIds, sessionId, sampleRate, "1.0.1");
        }
        return rootTrace;
    }

    /**
     * The name returned here serves as the session id of the root tracer, and WindowTraceReporter
     * also passes it when reporting the span list.
     */
    public static String getTraceName() {
        if (SgiUtils.isSearchV2()) {
            return "quark-ai-search2";
        } else {
            return "quark-ai-search";
        }
    }

    public static void startRootTrace(String sessionId) {
        // getAndSet registers the factory once, even across threads, while the root span below is
        // started on every call.
        if (!started.getAndSet(true)) {
            StartupTraceUtils.registerTracerFactory("ai_search", TraceHelper::getOrCreateTrace);
        }
        StartupTraceUtils.startRootSpan("ai_search_root", null, sessionId, "", "ai_search");
    }

    @Keep
    private static class TraceConfig {

        public TraceConfig() {
        }

        public float nuSampleRate = 1.0f;

        public float noneNUSampleRate = 1.0f;

        @Override
        public String toString() {
            return "TraceConfig{" +
                    "nuSampleRate=" + nuSampleRate +
                    ", noneNUSampleRate=" + noneNUSampleRate +
                    '}';
        }
    }

}
