/*
 * Creates SpanBuilders and carries the state its spans read. That state is the processor they
 * notify, the traceCode used for root spans, the merged TraceOptions and a ResourcesMap whose
 * entries each new Span takes on at creation.
 */
package com.efs.tracing;

import processor.TraceAgent;
import app.tracing.TraceSpanRegistry;
import util.ResourceKeys;

public class Tracer {
    private final TraceSpanRegistry storage;
    final String traceCode;
    TraceOptions config;
    private final ResourcesMap resources;

    public Tracer(String name, String version, String traceCode, TraceSpanRegistry processor, ResourcesMap resources, TraceOptions config, TraceAgent agent) {
        this.traceCode = traceCode;
        this.storage = processor;
        this.resources = resources;
        this.config = config;
    }

    /** A builder for a new span of this tracer. */
    public SpanBuilder spanBuilder(String name) {
        return new SpanBuilder(name, this);
    }

    public SpanBuilder createSpanBuilder(String name) {
        return spanBuilder(name);
    }

    public ResourcesMap getResources() {
        return resources;
    }

    /**
     * The processor must be a DefaultSpanProcessor. The method returns null when the trace has no
     * storage or the span is not found in it.
     */
    public Span getSpan(String traceId, String spanId) {
        SpanStorage storage = ((DefaultSpanProcessor) this.storage).storages.get(traceId);
        if (storage != null) {
            return storage.getSpan(spanId);
        }
        return null;
    }

    public TraceSpanRegistry getProcessor() {
        return storage;
    }

    public void putResource(String name, Object value) {
        // Keys that normalize to null are dropped; spans created after this call include the new
        // entry.
        String key = ResourceKeys.normalize(name);
        if (key != null) resources.put(key, value);
    }
}
