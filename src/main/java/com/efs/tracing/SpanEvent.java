/*
 * Holds a timestamped, named entry with optional attributes; Span.addEvent creates it and
 * Span.toMap writes it out.
 */
package com.efs.tracing;

/**
 * Span事件
 */

public class SpanEvent {
    public String name;
    /**
     * Epoch milliseconds.
     */
    public long timestamp;
    public AttributesMap attributes;

    public SpanEvent(long epochMillis, String name, AttributesMap attributes) {
        this.timestamp = epochMillis;
        this.name = name;
        this.attributes = attributes;
    }
}
