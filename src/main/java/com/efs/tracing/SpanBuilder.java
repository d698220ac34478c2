/*
 * Collects the options for one Span and creates it in startSpan. It takes the span's identity from
 * the parent context, from explicit setters or from fresh random IDs, and fills in defaults from
 * the owning Tracer's config. Setters return the builder and can be called in any order before
 * startSpan. Calling startSpan again makes another span with a new random spanId, unless setSpanId
 * was used, and both spans hold the same attributes map object.
 */
package com.efs.tracing;

public class SpanBuilder {
    private final String name;
    private final Tracer tracer;
    private SpanKind kind = SpanKind.internal;
    private AttributesMap attributes;
    private Long startTime;
    private SpanContext parentContext;
    private Long timeoutMillis;
    private String spanCode;
    private String traceId;
    private String spanId;

    public boolean forceUpload = false;

    /**
     * A null or empty name is replaced by the placeholder that SpanContext also uses.
     */
    public SpanBuilder(String name, Tracer tracer) {
        if (name == null || name.isEmpty()) {
            name = "<unspecified span name>";
        }
        this.name = name;
        this.tracer = tracer;
    }

    /**
     * 设置属性
     *
     * @param attr  key
     * @param value 值
     * @return SpanBuilder
     */
    public SpanBuilder setAttribute(String attr, Object value) {
        // The map is created on first use and handed to the span as is, without a copy.
        if (attributes == null) {
            attributes = new AttributesMap();
        }
        attributes.put(attr, value);
        return this;
    }

    /**
     * deprecated，设置spanCode
     *
     * @param spanId spanId
     * @return SpanBuilder
     */
    @Deprecated
    public SpanBuilder setSpanCode(String spanId) {
        // The value becomes context.spanCode, which shows up as the "_spanCode" resource and as a
        // child's parentCode.
        spanCode = spanId;
        return this;
    }

    /**
     * 清除父span
     *
     * @return SpanBuilder
     */
    public SpanBuilder clearParent() {
        // With no parent, startSpan makes a root span that uses its own traceId and the tracer's
        // traceCode.
        parentContext = null;
        return this;
    }

    /**
     * 设置父span
     *
     * @param span parent span
     * @return SpanBuilder
     */
    public SpanBuilder setParent(Span span) {
        // A null span leaves the current parent in place, unlike setParentContext(null), which
        // clears it.
        if (span != null) this.parentContext = span.context;
        return this;
    }

    /**
     * 设置父SpanContext
     *
     * @param parentContext 父SpanContext
     * @return SpanBuilder
     */
    public SpanBuilder setParentContext(SpanContext parentContext) {
        this.parentContext = parentContext;
        return this;
    }

    /**
     * 远程调用时，可传递父span信息
     *
     * @param traceId      traceId
     * @param parentSpanId parentSpanId
     * @param traceFlag    traceFlag
     * @return SpanBuilder
     */
    public SpanBuilder setRemoteParent(String traceId, String parentSpanId, TraceFlag traceFlag, String traceCode) throws Exception {
        // A traceId without a parentSpanId is allowed. The trace continues, but the parent context
        // has a null spanId, so toMap writes a null parentId.
        if (parentSpanId != null && traceId == null) {
            throw new Exception("traceId must be specified when parentSpanId exists.");
        }
        // The traceCode argument is stored as the parent's traceCode.
        parentContext = new SpanContext(traceId, parentSpanId, traceFlag);
        parentContext.traceCode = traceCode;
        return this;
    }


    /**
     * 设置spanId
     *
     * @param spanId spanId
     * @return SpanBuilder
     */
    public SpanBuilder setSpanId(String spanId) {
        // No format check is made; without this setter a 16-character random ID is used.
        this.spanId = spanId;
        return this;
    }

    /**
     * 设置开始时间
     *
     * @param nowEpochMillis 时间
     * @return SpanBuilder
     */
    public SpanBuilder setStartTime(Long nowEpochMillis) {
        startTime = nowEpochMillis;
        return this;
    }

    /**
     * 设置超时时长
     *
     * @param timeoutMillis 超时时长
     * @return SpanBuilder
     */
    public SpanBuilder setTimeoutMillis(Long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /**
     * 设置traceId
     *
     * @param traceId traceId
     * @return SpanBuilder
     */
    public SpanBuilder setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    /**
     * 构建span
     *
     * @return Span
     */
    public Span startSpan() {
        // check traceId and spanId
        String traceId;
        // A parent's traceId takes precedence, so setTraceId has an effect only on root spans.
        if (parentContext != null) {
            traceId = parentContext.traceId;
        } else {
            traceId = this.traceId;
            if (traceId == null) {
                traceId = IdGenerator.generateId();
            }
        }

        String spanId = this.spanId;
        if (spanId == null) {
            // Characters 6 to 21 of the 32-character hex ID give a 16-character spanId.
            spanId = IdGenerator.generateId().substring(6, 22);
        }
        String traceCode = parentContext != null ? parentContext.traceCode : tracer.traceCode;

        TraceFlag traceFlag;
        if (parentContext != null) {
            traceFlag = parentContext.traceFlag;
        } else {
            // A rate of 1 or more, such as the default 100, skips the random draw. A rate of 0 or
            // less is never sampled. At 0.25, Math.random() falls below the rate about one time in
            // four.
            double sampleRate = tracer.config.sampleRate;
            boolean sampled = sampleRate >= 1 || (sampleRate > 0 && Math.random() < sampleRate);
            traceFlag = sampled ? TraceFlag.none : TraceFlag.sampled;
        }

        if (traceFlag == TraceFlag.sampled) {
            String.format("Span(traceId:%s, spanId:%s, name:%s) won't upload because of sampled", traceId, spanId, this.name);
        }

        SpanContext context = new SpanContext(traceId, spanId, traceFlag);
        context.spanCode = spanCode;
        context.parentCode = parentContext != null ? parentContext.spanCode : null;
        context.traceCode = traceCode;

        // Unset values fall back to the current time and to the tracer config's timeoutMillis,
        // which defaults to 120000 ms.
        long startTime = this.startTime != null ? this.startTime : System.currentTimeMillis();
        long timeoutMillis = this.timeoutMillis != null ? this.timeoutMillis : tracer.config.timeoutMillis;
        Span span = new Span(tracer, name, context, parentContext, kind, startTime, timeoutMillis, attributes, null);
        // Upload is forced when either the builder or the tracer config asks for it.
        span.forceUpload = forceUpload || tracer.config.forceUpload;
        return span;
    }
}
