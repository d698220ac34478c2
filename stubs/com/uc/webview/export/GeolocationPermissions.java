// Stand-in for the embedded web engine SDK (not served by any registry): per-origin location permissions, handed on
// to the platform's android.webkit.GeolocationPermissions.
package com.uc.webview.export;

import android.webkit.ValueCallback;

import java.util.Set;

public class GeolocationPermissions {
    private static final GeolocationPermissions INSTANCE = new GeolocationPermissions();

    public static GeolocationPermissions getInstance() {
        return INSTANCE;
    }

    public void allow(String origin) { android.webkit.GeolocationPermissions.getInstance().allow(origin); }
    public void clear(String origin) { android.webkit.GeolocationPermissions.getInstance().clear(origin); }
    public void clearAll() { android.webkit.GeolocationPermissions.getInstance().clearAll(); }
    public void getAllowed(String origin, ValueCallback<Boolean> callback) { android.webkit.GeolocationPermissions.getInstance().getAllowed(origin, callback); }
    public void getOrigins(ValueCallback<Set<String>> callback) { android.webkit.GeolocationPermissions.getInstance().getOrigins(callback); }

    /** The answer to a page's location prompt. */
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
