/*
 * Holds spans that are looked up by spanId, and Tracer.getSpan finds an instance by traceId in
 * DefaultSpanProcessor.storages. Running spans live in activeSpans until onSpanEnd removes them.
 * When config.enabled is false, each finished span is also kept in completedSpans and passed to
 * DefaultSpanProcessor.onSpanEnd. completedSpans is capped at batchSize and ordered by access, and
 * a timer removes each entry after exportDelayMillis.
 */
package com.efs.tracing;

import app.tracing.TraceSpanRegistry;
import util.TraceTimer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SpanStorage {
    protected final ExportConfig config;
    /**
     * The map is keyed by spanId, so a duplicate spanId replaces the earlier span.
     */
    private ConcurrentMap<String, Span> activeSpans = new ConcurrentHashMap<>();
    /**
     * The field is volatile for the double-checked lazy creation, and it stays null while
     * config.enabled is true.
     */
    private volatile Map<String, Span> completedSpans;
    protected TraceSpanRegistry processor;

    public SpanStorage(ExportConfig config, TraceSpanRegistry processor) {
        this.config = config;
        this.processor = processor;
        if (!config.enabled && completedSpans == null) {
            synchronized (this) {
                if (completedSpans == null)
                    completedSpans = Collections.synchronizedMap(new LinkedHashMap<String, Span>(10, 0.75f, true) {
                        @Override
                        protected boolean removeEldestEntry(Map.Entry<String, Span> eldest) {
                            return size() > config.batchSize;
                        }
                    });
            }
        }
    }

    public void addActive(Span span) {
        activeSpans.put(span.context.spanId, span);
    }

    /**
     * Active spans are checked first. A get on completedSpans also marks that entry as recently
     * used.
     */
    public Span getSpan(String spanId) {
        if (activeSpans.containsKey(spanId)) {
            return activeSpans.get(spanId);
        } else if (completedSpans != null && completedSpans.containsKey(spanId)) {
            return completedSpans.get(spanId);
        }
        return null;
    }

    /**
     * The storage is empty only when no span is active and no finished span is cached.
     */
    public boolean isEmpty() {
        return activeSpans.isEmpty() && (completedSpans == null || completedSpans.isEmpty());
    }

    /**
     * The span always leaves activeSpans. The map is built here too when it is still null, for
     * example if enabled was set to false after construction.
     */
    public void onSpanEnd(Span span) {
        activeSpans.remove(span.context.spanId);

        if (!config.enabled) {
            if (completedSpans == null) {
                synchronized (this) {
                    if (completedSpans == null)
                        completedSpans = Collections.synchronizedMap(new LinkedHashMap<String, Span>(10, 0.75f, true) {
                            @Override
                            protected boolean removeEldestEntry(Map.Entry<String, Span> eldest) {
                                return size() > config.batchSize;
                            }
                        });
                }
            }
            // 缓存已结束的Span，延时后从缓存中移除
            completedSpans.put(span.context.spanId, span);
            ((DefaultSpanProcessor) processor).onSpanEnd(span);
            final String traceId = span.context.traceId;
            final String spanId = span.context.spanId;
            // After 300000 ms by default, the timer removes the entry. If the entry was already
            // evicted, remove simply returns null.
            TraceTimer.getInstance().schedule(new TimerTask() {
                @Override
                public void run() {
                    removeCompleted(traceId, spanId);
                }
            }, config.exportDelayMillis);
        }
    }

    protected void removeCompleted(String traceId, String spanId) {
        Span span = completedSpans.remove(spanId);
        if (span != null && TraceLog.isDebugEnabled()) {
            completedSpans.size();
        }
    }

}
