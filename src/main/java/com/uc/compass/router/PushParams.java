/*
 * Serializable pair of a URL and a raw params map, built through obtain and carried as a single
 * Intent extra by the default navigator's pushPanel; the getters return the stored references.
 */
package com.uc.compass.router;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

public class PushParams implements Serializable {
    private String url;
    private Map params;

    public PushParams(@NonNull String url, Map params) {
        this.url = url;
        this.params = params;
    }

    public static PushParams obtain(@NonNull String url, Map params) {
        return new PushParams(url, params);
    }

    public Map getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
