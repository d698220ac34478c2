// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.multiprocess;

import android.content.Context;
import android.webkit.WebSettings;

public class PreStartup {
    public PreStartup() {}

    /** Warms up the platform web view provider ahead of the first page (its default user agent loads it). */
    public static void startup(Context context) {
        if (context == null) {
            return;
        }
        try {
            WebSettings.getDefaultUserAgent(context);
        } catch (Throwable ignored) {
            // no web view provider installed
        }
    }
}
