/*
 * Records the spans of a trace, keyed by trace id, in one of two modes. Until reportSpanList runs
 * for a trace, onSpanStart, addSpanEvent and onSpanEnd only fill SpanData records in spansByTrace,
 * and each record lists the ids of its children. reportSpanList then rebuilds real spans from that
 * buffer, parents before children, marks the trace live and drops the buffer. Once a trace is
 * live, the same three calls act directly on the spans of the tracer that getTracer returns.
 * rootSpans keeps one span per trace as a fallback parent for live starts, and tracerFactories
 * lets a trace name supply its own tracer.
 */
package com.alrivik.feature.trace;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cms.PelreTo;

import com.efs.tracing.AttributesMap;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StartupTraceUtils {
    /**
     * Buffer of spans not yet reported: trace id to span id to that span's record. The entry for a
     * trace is removed when reportSpanList replays it.
     */
    private static final Map<String, Map<String, SpanData>> spansByTrace = new ConcurrentHashMap();
    // Trace ids whose buffered spans were reported; later spans go straight to the tracer.
    private static final Map<String, Boolean> enabledTraces = new ConcurrentHashMap();
    public static final int DEFAULT_STATUS = 0;
    /**
     * Per trace id, either the span started live with no parent id or the root span rebuilt by
     * reportSpanList. A live onSpanStart falls back to it when the tracer has no span for the
     * given parent id.
     */
    private static final Map<String, Span> rootSpans = new ConcurrentHashMap();
    /**
     * Keyed by trace name; getTracer prefers a registered factory over the default tracer.
     */
    private static final Map<String, TracerFactory> tracerFactories = new ConcurrentHashMap();

    /**
     * Supplies the tracer for one trace name. getTracer calls it on every live operation and on
     * each report for that name, passing the trace name and trace id.
     */
    public interface TracerFactory {
        Tracer createTracer(String traceName, String traceId);
    }

    /**
     * For a live trace, converts params into attributes and adds one event stamped now, then sets
     * each entry of atts as a span attribute; nothing happens if the tracer has no such span. For
     * a buffered trace, stores the same data on the SpanData instead. An event is made only when
     * params is non-empty, so a call with atts alone just sets attributes.
     */
    public static void addSpanEvent(String eventName, String spanId, String traceId, String traceName, Map<String, Object> params, Map<String, Object> atts) {
        try {
            if (enabledTraces.containsKey(traceId)) {
                Tracer tracer = getTracer("", traceName, traceId);
                Span span = tracer.getSpan(traceId, spanId);
                if (span != null) {
                    if (params != null && params.size() > 0) {
                        Set<Map.Entry<String, Object>> eventsSet = params.entrySet();
                        AttributesMap attributesMap = new AttributesMap();
                        for (Map.Entry<String, Object> entry : eventsSet) {
                            attributesMap.put(entry.getKey(), entry.getValue());
                        }
                        span.addEvent(eventName, System.currentTimeMillis(), attributesMap);
                    }
                    if (atts != null && atts.size() > 0) {
                        for (Map.Entry<String, Object> entry2 : atts.entrySet()) {
                            span.setAttribute(entry2.getKey(), entry2.getValue());
                        }
                    }
                }
                ULog.i("TraceULog", "addSpanEvent RT: " + eventName + " spanId:" + spanId + " traceId:" + traceId + " traceName:" + traceName);
                return;
            }
            // No buffer for this trace means no span of it was started yet, so the call is dropped
            // without a log line.
            Map<String, SpanData> traceMap = spansByTrace.get(traceId);
            if (traceMap == null) {
                return;
            }
            SpanData spanData = traceMap.get(spanId);
            if (spanData != null) {
                if (params != null && params.size() > 0) {
                    Set<Map.Entry<String, Object>> eventsSet2 = params.entrySet();
                    AttributesMap attributesMap2 = new AttributesMap();
                    for (Map.Entry<String, Object> entry3 : eventsSet2) {
                        attributesMap2.put(entry3.getKey(), entry3.getValue());
                    }
                    if (spanData.spanEventMap == null) {
                        spanData.spanEventMap = new ConcurrentHashMap();
                    }
                    // Buffered events are keyed by name. A second event of the same name before
                    // the report replaces the first: two bandwidth.pending calls leave only the
                    // later timestamp and attributes.
                    spanData.spanEventMap.put(eventName, new SpanEvent(System.currentTimeMillis(), attributesMap2));
                }
                if (atts != null && atts.size() > 0) {
                    if (spanData.spanAttributes == null) {
                        spanData.spanAttributes = new ConcurrentHashMap();
                    }
                    // A key already present is overwritten. So indavg_0 from one step and indavg_1
                    // from another both survive, while a repeated key keeps only its last value.
                    spanData.spanAttributes.putAll(atts);
                }
            }
            ULog.i("TraceULog", "addSpanEvent: " + eventName + " spanId:" + spanId + " traceId:" + traceId + " traceName:" + traceName);
        } catch (Exception e) {
            Log.e("StartupTraceUtils", "addSpanEvent: ", e);
        }
    }

    /**
     * A factory registered for traceName decides the tracer, and subId is then unused. Otherwise
     * TraceHelper2.getOrCreateTrace is called with subId, traceName and the float that
     * PelreTo.getFloatValue returns for cms_tracer_default_sample_rate, with 1.0 as the fallback
     * argument. Live paths pass an empty subId; only reportSpanList passes its caller's subId.
     */
    @NonNull
    private static Tracer getTracer(String subId, String traceName, String traceId) {
        Tracer tracer;
        TracerFactory factory = tracerFactories.get(traceName);
        if (factory != null) {
            tracer = factory.createTracer(traceName, traceId);
        } else {
            tracer = TraceHelper2.getOrCreateTrace(subId, traceName, PelreTo.getFloatValue("cms_tracer_default_sample_rate", 1.0f), "");
        }
        return tracer;
    }

    /**
     * Ends the span at the current time and attaches originUrl when it is non-empty.
     */
    public static void onSpanEndWithUrl(String spanId, String traceId, String traceName, String originUrl, boolean success, String errorMsg, Map<String, Object> spanAtts) {
        onSpanEnd(spanId, traceId, traceName, originUrl, success, errorMsg, 0L, spanAtts);
    }

    /**
     * Ends the span at the current time without a url.
     */
    public static void onSpanEndSimple(String spanId, String traceId, String traceName, boolean success, String errorMsg, Map<String, Object> spanAtts) {
        onSpanEnd(spanId, traceId, traceName, null, success, errorMsg, 0L, spanAtts);
    }

    /**
     * Starts a span named after its own id under parentSpanId, stamped now, with no forced upload
     * and no attributes. When the parent id is empty, a live start also stores the span in
     * rootSpans.
     */
    public static void startRootSpan(String spanId, String parentSpanId, String traceId, String subId, String traceName) {
        onSpanStart(spanId, spanId, parentSpanId, traceId, subId, traceName, 0L, false, null);
    }

    /**
     * An endTime of zero or less means now. Live: sets the attributes, the url when non-empty, and
     * an ok or error status (errorMsg is passed either way), then ends the span at endTime.
     * Buffered: saves the same values into the SpanData for reportSpanTree to replay. On success
     * statusMsg keeps its earlier value, and originUrl is overwritten even with null.
     */
    public static void onSpanEnd(String spanId, String traceId, String traceName, String originUrl, boolean success, String errorMsg, long endTime, Map<String, Object> spanAtts) {
        try {
            if (enabledTraces.containsKey(traceId)) {
                Tracer tracer2 = getTracer("", traceName, traceId);
                Span span2 = tracer2.getSpan(traceId, spanId);
                if (span2 != null) {
                    if (spanAtts != null && spanAtts.size() > 0) {
                        for (Map.Entry<String, Object> entry : spanAtts.entrySet()) {
                            span2.setAttribute(entry.getKey(), entry.getValue());
                        }
                    }
                    if (!TextUtils.isEmpty(originUrl)) {
                        span2.setUrl(originUrl);
                    }
                    span2.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errorMsg);
                    if (endTime <= 0) {
                        endTime = System.currentTimeMillis();
                    }
                    span2.endAt(endTime);
                }
                ULog.i("TraceULog", "onSpanEnd RT: spanId:" + spanId + " traceId:" + traceId + " traceName:" + traceName);
                return;
            }
            // A missing trace returns without logging; a missing span still logs, with isNULL
            // true.
            Map<String, SpanData> traceMap2 = spansByTrace.get(traceId);
            if (traceMap2 == null) {
                return;
            }
            SpanData spanData = traceMap2.get(spanId);
            if (spanData != null) {
                if (spanAtts != null && spanAtts.size() > 0) {
                    if (spanData.spanAttributes == null) {
                        spanData.spanAttributes = new ConcurrentHashMap();
                    }
                    spanData.spanAttributes.putAll(spanAtts);
                }
                if (success) {
                    spanData.statusCode = SpanStatus.SpanStatusCode.ok;
                } else {
                    spanData.statusCode = SpanStatus.SpanStatusCode.error;
                    spanData.statusMsg = errorMsg;
                }
                spanData.originUrl = originUrl;
                if (endTime <= 0) {
                    endTime = System.currentTimeMillis();
                }
                spanData.endTime = endTime;
            }
            ULog.i("TraceULog", "onSpanEnd spanId:" + spanId + " success:" + success + " errorMsg:" + errorMsg + " traceId:" + traceId + " isNULL:" + (spanData == null) + " traceName:" + traceName);
        } catch (Exception e) {
            Log.e("StartupTraceUtils", "onSpanEnd: ", e);
        }
    }

    /**
     * Live: builds a span with the given id, trace id, start time and upload flag. It is parented
     * on the named span or, failing that, on the trace's rootSpans entry, and params become its
     * attributes. Buffered: records a SpanData for reportSpanList to replay. In both modes a
     * startTime of zero or less means now.
     */
    public static void onSpanStart(String spanName, String spanId, String parentSpanId, String traceId, String subId, String traceName, long startTime, boolean uploadRightNow, Map<String, Object> params) {
        try {
            if (enabledTraces.containsKey(traceId)) {
                Tracer tracer = getTracer("", traceName, traceId);
                SpanBuilder spanBuilder = new SpanBuilder(spanName, tracer);
                spanBuilder.setSpanId(spanId);
                if (!TextUtils.isEmpty(parentSpanId)) {
                    Span parentSpan = tracer.getSpan(traceId, parentSpanId);
                    // The parent id is given but the tracer does not know it, so the stored root
                    // span is used instead; that entry can itself be null.
                    if (parentSpan == null) {
                        parentSpan = rootSpans.get(traceId);
                    }
                    spanBuilder.setParent(parentSpan);
                }
                spanBuilder.setTraceId(traceId);
                if (startTime <= 0) {
                    startTime = System.currentTimeMillis();
                }
                spanBuilder.setStartTime(startTime);
                spanBuilder.forceUpload = uploadRightNow;
                Span span = spanBuilder.startSpan();
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        span.setAttribute(entry.getKey(), entry.getValue());
                    }
                }
                // A parentless live start replaces the trace's stored root span, so the latest
                // such span becomes the fallback parent.
                if (TextUtils.isEmpty(parentSpanId)) {
                    rootSpans.put(traceId, span);
                }
                ULog.i("TraceULog", "onSpanStart RT spanId:" + spanId + " parentSpan:" + parentSpanId + " traceId:" + traceId + " traceName:" + traceName);
                return;
            }
            Map<String, SpanData> traceMap;
            // Get-or-create runs under a lock. Two first spans of one trace on different threads
            // then share one inner map, instead of one map overwriting the other.
            synchronized (spansByTrace) {
                traceMap = spansByTrace.get(traceId);
                if (traceMap == null) {
                    traceMap = new ConcurrentHashMap<>();
                    spansByTrace.put(traceId, traceMap);
                }
            }
            SpanData spanData = new SpanData();
            spanData.traceId = traceId;
            spanData.subId = subId;
            spanData.traceName = traceName;
            spanData.spanName = spanName;
            spanData.spanId = spanId;
            spanData.uploadRightNow = uploadRightNow;
            spanData.startTime = startTime > 0 ? startTime : System.currentTimeMillis();
            // The link is kept only when the parent's record already exists in this trace. A span
            // started before its parent gets no parentSpanId and is not reached when
            // reportSpanTree walks down from the root.
            if (!TextUtils.isEmpty(parentSpanId)) {
                SpanData parentData = traceMap.get(parentSpanId);
                if (parentData != null) {
                    spanData.parentSpanId = parentSpanId;
                    parentData.childrenList.add(spanId);
                }
            }
            if (params != null && params.size() > 0) {
                if (spanData.spanAttributes == null) {
                    spanData.spanAttributes = new ConcurrentHashMap();
                }
                spanData.spanAttributes.putAll(params);
            }
            // A repeated span id replaces the earlier record, together with its events, attributes
            // and children list.
            traceMap.put(spanId, spanData);
            ULog.i("TraceULog", "onSpanStart spanId:" + spanId + " parentSpan:" + parentSpanId + " traceId:" + traceId + " traceName:" + traceName);
        } catch (Exception e) {
            Log.e("StartupTraceUtils", "onSpanStart: ", e);
        }
    }

    /**
     * Switches the trace to live mode first, whatever follows. Then it replays the buffered tree
     * rooted at rootSpanId through the tracer for the root's trace name and subId. The callback
     * gets true after a replay, and false when the trace has no buffered spans or no record for
     * rootSpanId. There is no try block here, so an exception from the tracer reaches the caller.
     */
    public static void reportSpanList(String traceId, ValueCallback<Boolean> callback, String rootSpanId, String subId) {
        enabledTraces.put(traceId, true);
        Map<String, SpanData> traceMap = spansByTrace.get(traceId);
        if (traceMap != null && !traceMap.isEmpty()) {
            SpanData rootSpan = traceMap.get(rootSpanId);
            if (rootSpan == null) {
                ULog.i("TraceULog", "reportSpanList root span not exist");
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            } else {
                ULog.i("StartupTraceUtils", "reportSpanList " + rootSpan.traceName);
                Tracer tracer = getTracer(subId, rootSpan.traceName, traceId);
                Map<String, Span> tempSpanMap = new HashMap<>();
                reportSpanTree(rootSpan.spanId, tracer, traceMap, tempSpanMap);
                // The rebuilt root becomes the fallback parent for later live starts that name an
                // unknown parent.
                Span rootrSpan = tempSpanMap.get(rootSpan.spanId);
                if (rootrSpan != null) {
                    rootSpans.put(traceId, rootrSpan);
                }
                // The buffered records are discarded once they have been rebuilt as spans.
                spansByTrace.remove(traceId);
                tempSpanMap.clear();
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
            }
        } else {
            ULog.i("TraceULog", "reportSpanList empty");
            if (callback != null) {
                callback.onReceiveValue(false);
            }
        }
    }

    /**
     * Depth-first replay. Builds one span from the record, parented on the span already built for
     * parentSpanId. It replays events, attributes, url and status, ends the span only if an end
     * time was recorded, stores it in tempSpanMap, then recurses into the children. Because
     * parents are built before their children, the tempSpanMap lookup finds each parent. An empty
     * or unknown id ends that branch, and the recursion goes as deep as the span tree.
     */
    private static void reportSpanTree(String spanId, Tracer tracer, Map<String, SpanData> allSpanMap, Map<String, Span> tempSpanMap) {
        SpanData spanData;
        if (TextUtils.isEmpty(spanId) || (spanData = allSpanMap.get(spanId)) == null) {
            return;
        }
        SpanBuilder sb = new SpanBuilder(spanData.spanName, tracer);
        if (!TextUtils.isEmpty(spanData.parentSpanId)) {
            sb.setParent(tempSpanMap.get(spanData.parentSpanId));
        }
        sb.setStartTime(spanData.startTime);
        sb.setSpanId(spanData.spanId);
        sb.setTraceId(spanData.traceId);
        sb.forceUpload = spanData.uploadRightNow;
        // Each replayed span's builder gets a 30000 ms timeout; live starts set none.
        sb.setTimeoutMillis(30000L);
        Span span = sb.startSpan();
        if (spanData.spanEventMap != null && !spanData.spanEventMap.isEmpty()) {
            for (Map.Entry<String, SpanEvent> element : spanData.spanEventMap.entrySet()) {
                SpanEvent spanEvent = element.getValue();
                span.addEvent(element.getKey(), spanEvent.startTime, spanEvent.attributesMap);
            }
        }
        if (spanData.spanAttributes != null && !spanData.spanAttributes.isEmpty()) {
            for (Map.Entry<String, Object> element2 : spanData.spanAttributes.entrySet()) {
                span.setAttribute(element2.getKey(), element2.getValue());
            }
        }
        if (!TextUtils.isEmpty(spanData.originUrl)) {
            span.setUrl(spanData.originUrl);
        }
        // statusCode is set only by a buffered onSpanEnd, so null here means the span was not
        // ended before the report.
        if (spanData.statusCode != null) {
            span.setStatus(spanData.statusCode, spanData.statusMsg);
        }
        // Spans not ended yet stay open. A later onSpanEnd, now in live mode, looks them up
        // through tracer.getSpan.
        if (spanData.endTime > 0) {
            span.endAt(spanData.endTime);
        }
        tempSpanMap.put(spanData.spanId, span);
        try {
            spanData.toString();
        } catch (Exception e) {
        }
        // Copied as a snapshot because onSpanStart may change childrenList at the same time.
        ArrayList<String> childrenList = new ArrayList<>(spanData.childrenList);
        if (childrenList.size() > 0) {
            for (String child : childrenList) {
                reportSpanTree(child, tracer, allSpanMap, tempSpanMap);
            }
        }
    }

    /**
     * One factory per trace name. Registering again replaces the old one, and only later getTracer
     * calls see the change.
     */
    public static void registerTracerFactory(String traceName, TracerFactory factory) {
        tracerFactories.put(traceName, factory);
    }

    /**
     * A buffered event: the time addSpanEvent ran, and the attributes converted from its params.
     */
    @Keep
    private static class SpanEvent {
        AttributesMap attributesMap;
        long startTime;

        public SpanEvent(long startTime, AttributesMap attributesMap) {
            this.startTime = startTime;
            this.attributesMap = attributesMap;
        }
    }

    /**
     * Everything one buffered span collects until reportSpanTree replays it; an endTime of 0 and a
     * null statusCode mean it was not ended. subId and traceName are stored, but the replay uses
     * the root's traceName and the caller's subId for the tracer.
     */
    @Keep
    private static class SpanData {
        long endTime;
        String originUrl;
        String parentSpanId;
        Map<String, Object> spanAttributes;
        Map<String, SpanEvent> spanEventMap;
        String spanId;
        String spanName;
        long startTime;
        SpanStatus.SpanStatusCode statusCode;
        String statusMsg;
        String subId;
        String traceId;
        String traceName;
        boolean uploadRightNow;
        /**
         * A copy-on-write list, because onSpanStart can add children on one thread while another
         * thread iterates the list.
         */
        List<String> childrenList = new CopyOnWriteArrayList<>();

        SpanData() {
        }

        @Override
        public String toString() {
            return "SpanData{spanName='" + this.spanName + "', spanId='" + this.spanId + "', parentSpanId='" + this.parentSpanId + "', childrenList=" + this.childrenList + ", statusCode=" + this.statusCode + ", originUrl='" + this.originUrl + "', statusMsg='" + this.statusMsg + "', spanAttributes=" + this.spanAttributes + ", spanEventMap=" + this.spanEventMap + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", uploadRightNow=" + this.uploadRightNow + '}';
        }
    }
}
