package com.ucweb.upgrade;

import upgrade.callback.UpgradeStateMarker;

/**
 * A query UpgradeModel has sent and not yet had answered: the query's parameters and the server
 * it went to. UpgradeModel keys pending queries by product name.
 */
public class AppWidgetRegistry implements UpgradeStateMarker {
    private final AssetCache request;
    private String serverUrl;

    public AppWidgetRegistry(AssetCache request) {
        this.request = request;
    }

    public AssetCache getRequest() {
        return request;
    }

    public String getProductName() {
        return request.getProductName();
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
