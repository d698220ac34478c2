package searchwindow;

import android.webkit.ValueCallback;

import org.json.JSONArray;

/**
 * Receives the page HTML from evaluateJavascript, which hands the script's string result over
 * JSON-quoted, and passes it on as plain text ("null" when the script returned nothing).
 */
public class HtmlResultCallback implements ValueCallback<String> {
    private final ValueCallback<String> target;

    public HtmlResultCallback(ValueCallback<String> target) {
        this.target = target;
    }

    @Override
    public void onReceiveValue(String value) {
        if (target == null) {
            return;
        }
        String html = value;
        if (value != null && value.startsWith("\"")) {
            try {
                html = new JSONArray("[" + value + "]").getString(0);
            } catch (Exception ignored) {
                html = value;
            }
        }
        target.onReceiveValue(html);
    }
}
