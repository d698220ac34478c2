/*
 * Loads the sites that have stored geolocation decisions, together with each site's allowed state.
 * loadPermissions clears the shared static list, fetches all origins and adds one PermissionItem
 * per origin. checkPermissionsFrom then queries each origin in turn through
 * WebLocationAllowedCallback and finally reports the count to the caller. Callers should read the
 * list only after that report. Two loads running at once fill the same list.
 */
package com.alrivik.feature.setting;

import android.webkit.ValueCallback;

import com.uc.webview.export.GeolocationPermissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WebLocationPermissionHelper {
    /**
     * Shared by every load. It is cleared at the start of loadPermissions and its items are
     * updated as answers arrive.
     */
    private static List<PermissionItem> permissionItems = new ArrayList<>();

    /**
     * Returns the live list itself, not a copy.
     */
    static List getPermissionItems() {
        return permissionItems;
    }

    /**
     * Returns the same live list as getPermissionItems.
     */
    public static List<PermissionItem> getAllPermissionItems() {
        return permissionItems;
    }

    // Queries the allowed state of each origin one after another, then reports the index reached
    static void checkPermissionsFrom(final int index, final List items, final int lastIndex, final ValueCallback valueCallback) {
        // Stops once index passes lastIndex, the last index to check. The callback then gets index,
        // which is the number of items checked: 3 origins give lastIndex = 2, so 3 is reported.
        if (index > lastIndex || index >= items.size()) {
            // If there is no valueCallback, the chain simply ends; the items still hold their
            // answers.
            if (valueCallback != null) {
                valueCallback.onReceiveValue(index);
                return;
            }
            return;
        }
        final PermissionItem permissionItem = (PermissionItem) items.get(index);
        GeolocationPermissions.getInstance().getAllowed(permissionItem.getOrigin(),
                new WebLocationAllowedCallback(permissionItem, index, items, lastIndex, valueCallback));
    }

    public static void loadPermissions(final ValueCallback<Integer> valueCallback) {
        // Cleared before the asynchronous origin query, so the list stays empty until the origins
        // arrive.
        permissionItems.clear();
        ValueCallback<Set<String>> originsCallback = new ValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(Set<String> set) {
                // With no origins, 0 is reported at once and nothing is queried.
                if (set == null || set.size() == 0) {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(0);
                        return;
                    }
                    return;
                }
                Iterator<String> it = set.iterator();
                while (it.hasNext()) {
                    WebLocationPermissionHelper.getPermissionItems().add(new PermissionItem().setOrigin(it.next()));
                }
                set.toString();
                // lastIndex comes from this set's size rather than the list's, so only the first
                // set.size() items of the list are queried.
                WebLocationPermissionHelper.checkPermissionsFrom(0, WebLocationPermissionHelper.getPermissionItems(), set.size() - 1, valueCallback);
            }
        };
        GeolocationPermissions.getInstance().getOrigins(new WebLocationOriginsCallback(originsCallback));
    }

    /**
     * Pairs one origin with its allowed answer, which stays false until an answer is set. The
     * setters return this so they can be chained, as loadPermissions does.
     */
    public static class PermissionItem {
        private String origin;
        private boolean allowed;

        public String getOrigin() {
            return this.origin;
        }

        public boolean isAllowed() {
            return this.allowed;
        }

        public PermissionItem setAllowed(boolean allowed) {
            this.allowed = allowed;
            return this;
        }

        public PermissionItem setOrigin(String origin) {
            this.origin = origin;
            return this;
        }
    }
}
