/*
 * Receives a report of one mismatched parameter and sends a formatted message to the resources dev
 * tools, together with the stored web view and URL. A value that is null or not a map is ignored.
 */
package com.uc.compass.webview;

import android.webkit.ValueCallback;

import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.view.ICompassWebView;

import java.util.Map;

public final class ParamMismatchCallback implements ValueCallback {

    public final ICompassWebView view;
    public final String url;

    public ParamMismatchCallback(ICompassWebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onReceiveValue(Object value) {
        Map<String, String> result = null;
        // The value arrives untyped, so only a Map is treated as a report, and its entries are
        // read as strings.
        if (value instanceof Map) {
            result = (Map<String, String>) value;
        }
        if (result != null) {
            String key = result.get("key");
            String actualValue = result.get("value");
            String expectValue = result.get("expectValue");
            // For key "a", expectValue "1" and value "2", the message reads "`a` not matched,
            // expect `1` but `2`". A missing entry prints as null.
            String msg = String.format(
                    "`%s` not matched, expect `%s` but `%s`",
                    key,
                    expectValue,
                    actualValue);
            ResourcesDevTools.getInstance().addParamMismatch(this.view, this.url, msg);
        }
    }
}
