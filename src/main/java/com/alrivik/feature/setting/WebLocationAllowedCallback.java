package com.alrivik.feature.setting;

import android.webkit.ValueCallback;

import java.util.List;

/**
 * Handles one step of the sequential geolocation check. It stores the allowed answer on the item
 * at index, then asks WebLocationPermissionHelper to check index + 1. The same list, the totalSize
 * value (the last index to check) and the final callback are passed along unchanged.
 */
class WebLocationAllowedCallback implements ValueCallback<Boolean> {
    final WebLocationPermissionHelper.PermissionItem item;
    final int index;
    final List permissions;
    final int totalSize;
    final ValueCallback callback;

    WebLocationAllowedCallback(WebLocationPermissionHelper.PermissionItem item, int index, List permissions,
            int totalSize, ValueCallback callback) {
        this.item = item;
        this.index = index;
        this.permissions = permissions;
        this.totalSize = totalSize;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean allowed) {
        this.item.setAllowed(allowed);
        // The next origin is queried only after this answer arrives, so the queries run strictly
        // one at a time.
        WebLocationPermissionHelper.checkPermissionsFrom(this.index + 1,
                permissions, totalSize, callback);
    }
}
