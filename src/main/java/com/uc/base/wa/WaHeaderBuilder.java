/*
 * Joins collected key-value pairs into one header string that ends with the suffix given at
 * creation.
 */
package com.uc.base.wa;

import java.util.HashMap;
import java.util.Map;

public class WaHeaderBuilder {
    private HashMap<String, String> params = new HashMap<>();
    private String suffix;

    private WaHeaderBuilder(String suffix) {
        this.suffix = suffix;
    }

    public static WaHeaderBuilder create(String suffix) {
        return new WaHeaderBuilder(suffix);
    }

    public WaHeaderBuilder putParams(HashMap<String, String> map) {
        this.params.putAll(map);
        return this;
    }

    /**
     * Each pair is written as backtick, key, equals sign, value, and a closing backtick is added
     * only when pairs exist. Params {a=1} with suffix S give `a=1`S, and no params give just S.
     */
    String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            sb.append("`");
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        if (sb.length() > 0) {
            sb.append("`");
        }
        sb.append(this.suffix);
        return sb.toString();
    }
}
