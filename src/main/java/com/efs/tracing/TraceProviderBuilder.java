/*
 * Builds a TraceProvider with a chosen processor, or with a DefaultSpanProcessor over a new
 * CropContext by default.
 */
package com.efs.tracing;

import app.tracing.TraceSpanRegistry;

public class TraceProviderBuilder {
    private TraceSpanRegistry processor;

    public TraceProvider build() {
        if (processor == null)
            processor = new DefaultSpanProcessor(new CropContext());
        // No global options are passed, so tracers start from TraceOptions defaults plus their own
        // config.
        return new TraceProvider(processor, null, null);
    }

    public TraceProviderBuilder setProcessor(TraceSpanRegistry processor) {
        this.processor = processor;
        return this;
    }

}
