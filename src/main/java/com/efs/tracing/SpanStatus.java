package com.efs.tracing;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of a span: a status code and an optional message.
 */
public class SpanStatus {

    public enum SpanStatusCode {
        ok,
        error
    }

    public final SpanStatusCode code;

    public final String message;

    public SpanStatus(SpanStatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>(2);
        map.put("code", code != null ? code.name() : null);
        map.put("message", message);
        return map;
    }
}
