package com.efs.tracing;

import java.util.List;

/**
 * Exporter for finished span batches. The collector the SDK uploads to is not part of this build,
 * so a batch is only summarised in the debug log and then let go.
 */
public class CropContext {
    public void export(List<Span> spans) {
        if (spans == null || spans.isEmpty() || !TraceLog.isDebugEnabled()) return;
        TraceLog.logger.d("WPK.SpanExporter", "export " + spans.size() + " spans of trace "
                + spans.get(0).context.traceId);
    }
}
