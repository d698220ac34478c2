/*
 * Formats the given headers into a brace-wrapped list of key=value pairs separated by commas.
 */
package pay.sdk2;

import java.util.Map;

import app.request2.HeaderCallback;

public class DefaultPayLogger implements HeaderCallback {
    @Override
    public void onHeaders(String url, Map<String, String> headers) {
        StringBuilder builder = new StringBuilder("{");
        for (String key : headers.keySet()) {
            builder.append(key).append("=").append(headers.get(key)).append(", ");
        }
        // drop the trailing ", " only when at least one entry was written
        if (builder.length() > 1) {
            // With headers a=1 and b=2, the builder holds "{a=1, b=2, " before this delete and
            // "{a=1, b=2}" after the closing brace. An empty map gives "{}".
            builder.delete(builder.length() - 2, builder.length());
        }
        builder.append("}");
    }
}
