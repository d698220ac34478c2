/*
 * Tracks WebViewAdapter2 instances in a list and answers two queries: findWebView maps a hash code
 * string back to a registered WebView, and reportActivePage picks one page to pass to d0_2.a.
 */
package com.uc.sdk_glue.extension;

import android.text.TextUtils;

import com.uc.sdk_glue.webkit.WebViewAdapter2;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.Iterator;

public final class WebViewRegistry {
    /**
     * reportActivePage scans from the end, treating later entries as newer.
     */
    public final ArrayList<WebViewAdapter2> webViews = new ArrayList<>();
    public boolean dirty;

    /**
     * Parses str as a decimal long and returns the first registered WebView whose int hashCode
     * equals it, so "-42" can match a negative hash. Empty input, a parse failure or no match
     * returns null.
     */
    public static WebView findWebView(String str) {
        WebView webView = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            Long l = Long.valueOf(str);

            if (l == null) {
                return null;
            }

            final WebViewRegistry registry = WebViewRegistryHolder.registry;
            // Iterates over a copy, so changes to the shared list during the scan do not touch
            // this iterator.
            ArrayList arrayList = new ArrayList(registry.webViews);
            Iterator it  = arrayList.iterator();
            while (it.hasNext()) {
                WebViewAdapter2 webViewAdapter = (WebViewAdapter2) it.next();
                if (webViewAdapter != null) {
                    webView = (WebView) webViewAdapter.getOverrideObject();
                } else {
                    webView = null;
                }
                if (webView != null && webView.hashCode() == l.longValue())
                    return webView;
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Scans from the end and skips adapters with a null URL. The first shown view is reported at
     * once; failing that, the newest unshown one found; failing that, "null" with 0.
     */
    public final void reportActivePage(boolean z) {
        int lastIndex = this.webViews.size() - 1;
        String str = "";
        int i = 0;
        while (lastIndex >= 0) {
            WebViewAdapter2 adapter = (WebViewAdapter2) this.webViews.get(lastIndex);
            if (adapter.getUrl() != null) {
                if (adapter.view.isShown()) {
                    i = adapter.view.hashCode();
                    org.chromium.base.d0_2.a(adapter.getUrl(), i, z);
                    return;
                } else if (i == 0) {
                    str = adapter.getUrl();
                    i = adapter.view.hashCode();
                }
            }
            lastIndex--;
        }
        if (i != 0) {
            org.chromium.base.d0_2.a(str, i, z);
            return;
        }
        org.chromium.base.d0_2.a("null", 0, z);
    }
}
