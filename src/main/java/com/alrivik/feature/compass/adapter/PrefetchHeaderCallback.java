/*
 * Adapts a header map to a signature request: it reports whether the map already holds a
 * clt-acs-sign value, and it writes the headers it is given into that same map.
 */
package com.alrivik.feature.compass.adapter;

import java.util.Map;

import net.rendarix.UrlSignatureHelper;

class PrefetchHeaderCallback implements UrlSignatureHelper.SignatureRequest {
    final Map headers;

    PrefetchHeaderCallback(PrefetchService prefetchService, Map map) {
        this.headers = map;
    }

    @Override
    public boolean hasSignHeader() {
        Map headerMap = this.headers;
        // A null map and a null value under that key both count as unsigned.
        return (headerMap == null || headerMap.get("clt-acs-sign") == null) ? false : true;
    }

    @Override
    public void setHeader(String name, String value) {
        Map headerMap = this.headers;
        if (headerMap != null) {
            headerMap.put(name, value);
        }
    }
}
