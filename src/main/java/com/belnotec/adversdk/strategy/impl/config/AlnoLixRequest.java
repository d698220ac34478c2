package com.belnotec.adversdk.strategy.impl.config;

/**
 * Setters return this for chaining. The values array is stored and returned as is, without
 * copying.
 */
public class AlnoLixRequest {
    private String key;
    private String[] values;

    public String[] getValues() {
        return this.values;
    }

    public String getKey() {
        return this.key;
    }

    public AlnoLixRequest setValues(String[] values) {
        this.values = values;
        return this;
    }

    public AlnoLixRequest setKey(String key) {
        this.key = key;
        return this;
    }
}
