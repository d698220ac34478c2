/*
 * Carries the identity a span passes to its children. The trace ID, span ID and trace flag are
 * fixed at construction, while the name and the deprecated code fields are mutable and filled in
 * by SpanBuilder and Span.
 */
package com.efs.tracing;

public class SpanContext {
    public final String spanId;
    public final String traceId;
    public final TraceFlag traceFlag;
    @Deprecated
    public String spanCode;
    @Deprecated
    public String parentCode;
    @Deprecated
    public String traceCode;
    /**
     * The Span constructor overwrites this default; contexts built by setRemoteParent keep it.
     */
    public String name = "<unspecified span name>";

    public SpanContext(String traceId, String spanId, TraceFlag traceFlag) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.traceFlag = traceFlag;
    }
}
