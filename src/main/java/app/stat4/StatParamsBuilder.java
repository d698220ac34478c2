/*
 * Fluent builder for statistics parameters: each with-method stores one value under a fixed key
 * and returns the builder.
 */
package app.stat4;

import java.util.HashMap;
import java.util.Map;

public class StatParamsBuilder {
    private HashMap<String, String> params = new HashMap<>();

    public StatParamsBuilder withEventCategory(String category) {
        params.put("ev_ct", category);
        return this;
    }

    public StatParamsBuilder withEventSubCategory(String subCategory) {
        params.put("ev_sub", subCategory);
        return this;
    }

    /**
     * Returns the live map, so later with-calls still change a map that has already been handed
     * out.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
