/*
 * ValueCallback that receives a search web window and writes into the first slot of a shared
 * Boolean array whether that window allows the stored URL. When the window is null it writes true,
 * so the URL counts as allowed.
 */
package app.searchweb;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;

public final class WebWindowCallback implements ValueCallback {
    public final Boolean[] results;
    public final String url;

    public WebWindowCallback(Boolean[] results, String url) {
        this.results = results;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(Object value) {
        BaseSearchWebWindow window = (BaseSearchWebWindow) value;
        Boolean[] results = this.results;
        if (window != null) {
            results[0] = window.isUrlAllowed(url);
        } else {
            results[0] = true;
        }
    }
}
