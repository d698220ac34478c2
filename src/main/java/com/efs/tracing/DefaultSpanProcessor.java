package com.efs.tracing;

import app.tracing.TraceSpanListener;
import app.tracing.TraceSpanRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one SpanStorage per trace id while the trace has spans, and hands every ended span of an
 * exported, unsampled trace to the listeners; ended spans are gathered and passed on to the
 * exporter and the listeners in batches of batchSize.
 */
public class DefaultSpanProcessor implements TraceSpanRegistry {
    final ConcurrentMap<String, SpanStorage> storages = new ConcurrentHashMap<>();
    volatile int batchSize = 20;

    private final CropContext exporter;
    private final List<TraceSpanListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Span> pending = new ArrayList<>();

    public DefaultSpanProcessor(CropContext exporter) {
        this.exporter = exporter;
    }

    @Override
    public void addListener(TraceSpanListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Called when a span is created: it joins its trace's storage as an active span. */
    @Override
    public void onSpanFail(Span span) {
        String traceId = span.context.traceId;
        SpanStorage storage = storages.get(traceId);
        if (storage == null) {
            SpanStorage created = new SpanStorage(span.tracer.config.exportConfig, this);
            storage = storages.putIfAbsent(traceId, created);
            if (storage == null) storage = created;
        }
        storage.addActive(span);
    }

    /** Called as a span ends, before it is marked ended. */
    @Override
    public void onSpanStart(Span span) {
        if (TraceLog.isDebugEnabled()) {
            TraceLog.logger.d("WPK.SpanProcessor", "span ending: " + span.context.name);
        }
    }

    /** Called once a span has ended: it leaves the active set and, when exported, goes out. */
    @Override
    public void onSpanFinish(Span span) {
        String traceId = span.context.traceId;
        SpanStorage storage = storages.get(traceId);
        if (storage != null) {
            storage.onSpanEnd(span);
            if (storage.isEmpty()) storages.remove(traceId, storage);
        }
        if (span.context.traceFlag == TraceFlag.sampled) return;
        ExportConfig exportConfig = span.tracer.config.exportConfig;
        if (exportConfig != null && !exportConfig.enabled) return;
        for (TraceSpanListener listener : listeners) {
            listener.onSpan(span);
        }
        List<Span> batch = null;
        synchronized (pending) {
            pending.add(span);
            if (pending.size() >= batchSize) {
                batch = new ArrayList<>(pending);
                pending.clear();
            }
        }
        if (batch != null) deliver(batch);
    }

    /** Called by a storage that keeps completed spans instead of exporting them. */
    void onSpanEnd(Span span) {
        for (TraceSpanListener listener : listeners) {
            listener.onSpan(span);
        }
    }

    /** Sends out the spans gathered so far, even if fewer than batchSize. */
    public void flush() {
        List<Span> batch;
        synchronized (pending) {
            if (pending.isEmpty()) return;
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        deliver(batch);
    }

    private void deliver(List<Span> batch) {
        for (TraceSpanListener listener : listeners) {
            listener.onSpanBatch(batch);
        }
        if (exporter != null) exporter.export(batch);
    }
}
