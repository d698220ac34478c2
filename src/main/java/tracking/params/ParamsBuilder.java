/*
 * Collects tracking parameters into a map, skipping any pair whose key is empty or whose value is
 * null. build adds message under "msg" when it is non-empty and returns the builder's own map
 * rather than a copy.
 */
package tracking.params;

import androidx.annotation.Nullable;

import app.util.text.TextUtil;

import java.util.HashMap;
import java.util.Map;

public final class ParamsBuilder {

    @Nullable
    private String message = "";
    private final Map<String, Object> params = new HashMap<>();

    private ParamsBuilder() {
    }

    public static ParamsBuilder of(@Nullable String key, @Nullable Object value) {
        ParamsBuilder builder = new ParamsBuilder();
        if (!TextUtil.isEmpty(key) && value != null) {
            builder.params.put(key, value);
        }
        return builder;
    }

    public static ParamsBuilder withMessage(String message) {
        ParamsBuilder builder = new ParamsBuilder();
        builder.message = message;
        return builder;
    }

    public ParamsBuilder put(@Nullable String key, @Nullable Object value) {
        if (!TextUtil.isEmpty(key) && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public Map<String, ?> build() {
        // of starts message as "", so no msg key is added for it; each build call puts msg again
        // into the same map.
        if (!TextUtil.isEmpty(message)) {
            this.params.put("msg", message);
        }
        return this.params;
    }

}
