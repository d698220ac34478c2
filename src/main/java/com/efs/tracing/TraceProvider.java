/*
 * Serves as the process-wide entry point. It holds the span processor, the global TraceOptions and
 * a cache of tracers keyed by "name@version". It hands out TracerBuilders that read and fill that
 * cache. The shared instance is set once through init and read with getInstance.
 */
package com.efs.tracing;

import processor.TraceAgent;
import app.tracing.TraceSpanRegistry;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TraceProvider {
    /**
     * The instance stays null until init is given a provider.
     */
    private static TraceProvider instance;

    final TraceSpanRegistry processor;
    public TraceOptions config;
    final ConcurrentMap<String, Tracer> tracers = new ConcurrentHashMap<>();

    public TraceProvider(TraceSpanRegistry processor, TraceOptions config, TraceAgent agent) {
        this.config = config;
        this.processor = processor;
    }

    public static TraceProvider getInstance() {
        return instance;
    }

    /**
     * The first non-null provider wins. Later calls, and calls with null, log an error and return
     * the current instance, which is null if none has been set.
     */
    public static TraceProvider init(TraceProvider provider) {
        if (provider == null) {
            TraceLog.logger.e("WPK.TraceProvider", "trace provider init, provider should not be null.");
        } else {
            synchronized (TraceProvider.class) {
                if (instance == null) {
                    instance = provider;
                } else {
                    TraceLog.logger.e("WPK.TraceProvider", "trace provider instance is already set. this invoking will be ignored");
                }
            }
        }
        return instance;
    }

    public TracerBuilder newTracerBuilder(String name) {
        return new TracerBuilder(this, name, config);
    }

    /**
     * The processor must be a DefaultSpanProcessor; a null processor is skipped.
     */
    public void setBatchSize(int size) {
        if (processor != null)
            ((DefaultSpanProcessor) processor).batchSize = size;
    }


}
