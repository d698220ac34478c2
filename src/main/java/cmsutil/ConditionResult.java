package cmsutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The query conditions of a CMS request, gathered before they are encrypted into one parameter.
 * {@link #toString()} gives them as "&key=value&..." with URL-encoded values.
 */
public class ConditionResult {

    private final StringBuilder params = new StringBuilder();

    public ConditionResult add(String key, String value) {
        String encoded = value;
        if (value != null && !value.isEmpty()) {
            try {
                encoded = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
                encoded = value;
            }
        }
        params.append('&').append(key).append('=').append(encoded);
        return this;
    }

    public ConditionResult addInt(String key, int value) {
        params.append('&').append(key).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
