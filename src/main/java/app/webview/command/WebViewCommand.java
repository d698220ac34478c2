/*
 * Base for web view commands. Named parameters live in a map, putParam returns the command for
 * chaining, and getParam casts unchecked to the caller's type.
 */
package app.webview.command;

import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public abstract class WebViewCommand {

    protected Map<String, Object> params = new HashMap<>();

    public WebViewCommand() {

    }

    public abstract void apply(WebView webView);

    public final <T> T getParam(String k) { return (T) params.get(k); }

    public WebViewCommand putParam(String k, Object v) {
        this.params.put(k, v);
        return this;
    }

}
