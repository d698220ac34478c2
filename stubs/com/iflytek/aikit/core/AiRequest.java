// Stand-in for a vendor's offline speech SDK (iFlytek AIKit, not served by any registry): parameters and payload of
// one call.
package com.iflytek.aikit.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AiRequest {
    private final Map<String, Object> params;
    private final List<AiText> payloads;

    private AiRequest(Builder builder) {
        this.params = new LinkedHashMap<>(builder.params);
        this.payloads = new ArrayList<>(builder.payloads);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public List<AiText> getPayloads() {
        return payloads;
    }

    public static class Builder {
        private final Map<String, Object> params = new LinkedHashMap<>();
        private final List<AiText> payloads = new ArrayList<>();

        public Builder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder param(String key, int value) {
            params.put(key, value);
            return this;
        }

        public Builder payload(AiText text) {
            payloads.add(text);
            return this;
        }

        public AiRequest build() {
            return new AiRequest(this);
        }
    }
}
