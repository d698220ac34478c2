/*
 * Holds a PermissionRequest2 presenter as a PermissionRequestBuilder; HistoryDataListener passes
 * one to notifyRefresh.
 */
package com.alrivik.feature.searchpage.inputhistory;

public final class PresenterRefreshCallback implements PermissionRequest2.PermissionRequestBuilder {

    public final PermissionRequest2 presenter;

    public PresenterRefreshCallback(PermissionRequest2 presenter) {
        this.presenter = presenter;
    }

}
