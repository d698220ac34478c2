/*
 * When run, copies the response headers of a prefetched resource onto its prefetch item. A null
 * response leaves the item untouched.
 */
package com.uc.compass.webview;

import com.uc.compass.preheat.DataPrefetch;
import com.uc.webview.export.WebResourceResponse;

import java.util.Map;

public final class PrefetchHeadersTask implements Runnable {

    public final WebResourceResponse response;
    public final DataPrefetch.PrefetchItem item;

    public PrefetchHeadersTask(WebResourceResponse response, DataPrefetch.PrefetchItem item) {
        this.response = response;
        this.item = item;
    }

    @Override
    public void run() {
        // Only the response is checked for null, so item must be non-null whenever a response is
        // given.
        if (response != null) {
            Map<String, String> headers = response.getResponseHeaders();
            item.setResponseHeaders(headers);
        }
    }
}
