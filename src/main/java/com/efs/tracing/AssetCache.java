package com.efs.tracing;

import java.util.HashMap;
import java.util.Map;

/**
 * A link from a span to a span of another trace, exported as its trace id, span id and attributes.
 */
public class AssetCache {
    public final String traceId;
    public final String spanId;
    public final AttributesMap attributes;

    public AssetCache(String traceId, String spanId, AttributesMap attributes) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.attributes = attributes;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>(3);
        map.put("traceId", traceId);
        map.put("spanId", spanId);
        if (attributes != null && !attributes.isEmpty()) {
            map.put("attributes", attributes.toMap());
        }
        return map;
    }
}
