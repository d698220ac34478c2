// Stand-in for the embedded web engine SDK (not served by any registry): a page's request for a device resource,
// handed on to the platform's android.webkit.PermissionRequest.
package com.uc.webview.export;

import android.net.Uri;

public class PermissionRequest {
    private final android.webkit.PermissionRequest mCore;

    public PermissionRequest() {
        this(null);
    }

    PermissionRequest(android.webkit.PermissionRequest core) {
        mCore = core;
    }

    public Uri getOrigin() { return mCore != null ? mCore.getOrigin() : null; }
    public String[] getResources() { return mCore != null ? mCore.getResources() : new String[0]; }
    public void grant(String[] resources) { if (mCore != null) mCore.grant(resources); }
    public void deny() { if (mCore != null) mCore.deny(); }
    public void deny(boolean remember) { deny(); }
}
