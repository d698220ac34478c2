/*
 * Wraps a caller's callback for a manifest fetch so that a failed fetch still yields a manifest. A
 * null result is logged locally and to the custom compass_manifest log, then replaced by a default
 * manifest built from the page URL.
 */
package com.uc.compass.manifest;

import android.webkit.ValueCallback;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CustomLoggerUtil;
import com.uc.compass.base.Log;

public final class ManifestFetchCallback implements ValueCallback {
    public final String manifestName;
    public final String bizTag;
    public final LoadUrlParams params;
    public final ValueCallback callback;

    public ManifestFetchCallback(String manifestName, String bizTag, LoadUrlParams loadUrlParams, ValueCallback valueCallback) {
        this.manifestName = manifestName;
        this.bizTag = bizTag;
        this.params = loadUrlParams;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Manifest manifest = (Manifest) value;
        // A null value means the fetch failed; params must be non-null here, since its url feeds
        // both the log entry and the default manifest.
        if (manifest == null) {
            Log.w("ManifestManager.PARS", "fetchManifest, fallback to default manifest");
            CustomLoggerUtil.commitLogWithCustomTag("compass_manifest", bizTag, "fetch_error", null, new String[]{manifestName, params.url});
            manifest = Manifest.createDefault(params.url);
        }
        // The downstream callback is optional; without it the result is dropped.
        if (callback != null) {
            callback.onReceiveValue(manifest);
        }
    }
}
