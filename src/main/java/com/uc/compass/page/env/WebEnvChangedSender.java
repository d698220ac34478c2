/*
 * Pushes one environment change into a web view as two scripts: first it assigns the cached JS
 * value to compass.env under the item name, behind the same guard used at page init, then it runs
 * the provider's change-event script. A null web view is logged and ignored, and the second script
 * is skipped with a log line when no event script is supplied.
 */
package com.uc.compass.page.env;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.export.view.ICompassWebView;

public class WebEnvChangedSender {

    public static void send(ICompassWebView webView, String envItemName, Object envNewValue) {
        if (webView == null) {
            Log.e("WebEnvChangedSender", "send webview is null");
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Reads the cache rather than envNewValue; when called from a listener, CompassEnvCenter$4
        // has already refreshed it.
        final String value = CompassEnvHelper.getEnvItemJSValue(envItemName);
        builder.append("if(window.compass&&window.compass.env){")
                .append("compass.env.")
                .append(envItemName)
                .append("='")
                .append(value)
                .append("';};");
        webView.hashCode();
        webView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });

        // The raw envNewValue goes to the provider, so the event carries the value passed in.
        final String envItemToJs = CompassEnvHelper.getEnvItemService().envItemNotifyEventJs(envItemName, envNewValue);
        // Empty also covers a missing provider, for which the bridge returns null.
        if (TextUtils.isEmpty(envItemToJs)) {
            Log.e("WebEnvChangedSender", webView.hashCode() + ":send envItemToJs is null");
            return;
        }
        webView.hashCode();
        webView.evaluateJavascript(envItemToJs, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                webView.hashCode();
            }
        });
    }
}
