/*
 * Exposes the engine's geolocation permission store through IGeolocationPermissions by forwarding
 * every call, with its arguments unchanged, to GeolocationPermissionsCore.getInstance(), which is
 * fetched again on each call. The adapter keeps no state of its own, so the shared INSTANCE serves
 * all callers. getAllowed and getOrigins return nothing directly and deliver their answers through
 * the given ValueCallback.
 */
package com.uc.sdk_glue.webkit;

import android.webkit.ValueCallback;

import com.uc.webview.internal.interfaces.IGeolocationPermissions;

public final class GeolocationPermissionsAdapter implements IGeolocationPermissions {
    /**
     * The single shared instance; nothing here is kept per caller.
     */
    public static final GeolocationPermissionsAdapter INSTANCE = new GeolocationPermissionsAdapter();

    @Override // com.uc.webview.internal.interfaces.IGeolocationPermissions
    public final void allow(String origin) {
        com.uc.webkit.impl.GeolocationPermissionsCore.getInstance().allow(origin);
    }

    @Override // com.uc.webview.internal.interfaces.IGeolocationPermissions
    public final void clear(String origin) {
        com.uc.webkit.impl.GeolocationPermissionsCore.getInstance().clear(origin);
    }

    @Override // com.uc.webview.internal.interfaces.IGeolocationPermissions
    public final void clearAll() {
        com.uc.webkit.impl.GeolocationPermissionsCore.getInstance().clearAll();
    }

    @Override // com.uc.webview.internal.interfaces.IGeolocationPermissions
    public final void getAllowed(String origin, ValueCallback valueCallback) {
        com.uc.webkit.impl.GeolocationPermissionsCore.getInstance().getAllowed(origin, valueCallback);
    }

    @Override // com.uc.webview.internal.interfaces.IGeolocationPermissions
    public final void getOrigins(ValueCallback valueCallback) {
        com.uc.webkit.impl.GeolocationPermissionsCore.getInstance().getOrigins(valueCallback);
    }
}
