/*
 * Bridges a Pars resource lookup to a ValueCallback. A non-null Resource is wrapped in the
 * service's ParsResourceAdapter together with the requested url; null is passed through as null.
 */
package com.uc.compass.cache;

import android.webkit.ValueCallback;

import com.uc.pars.api.Resource;

public final class ParsResourceCallback implements ValueCallback {
    public final ParsService service;
    public final ValueCallback callback;
    public final String url;

    public ParsResourceCallback(ParsService service, ValueCallback callback, String url) {
        this.service = service;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Resource resource = (Resource) value;
        ParsService service = this.service;
        final ValueCallback callback = this.callback;

        if (callback != null) {
            // Creating the inner adapter goes through service, so service must be non-null
            // whenever a resource arrives.
            callback.onReceiveValue(resource != null ? service.new ParsResourceAdapter(this.url, resource) : null);
        }
    }
}
