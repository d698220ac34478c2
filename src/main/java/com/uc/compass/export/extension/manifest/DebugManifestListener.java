/*
 * Listener for all four app lifecycle callbacks. Each one only passes its data and view arguments
 * to Objects.toString and drops the result. Objects.toString turns null into the string null, so
 * null arguments are tolerated.
 */
package com.uc.compass.export.extension.manifest;

import com.uc.compass.export.app.AppEventRegistry;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.view.ICompassWebView;

import java.util.Objects;

public class DebugManifestListener implements AppEventRegistry.AppEventListener {
    @Override
    public void beforeAppStart(IManifestData data, String url) {
        Objects.toString(data);
    }

    @Override
    public void onAppStart(IManifestData data, String url) {
        Objects.toString(data);
    }

    @Override
    public void beforeLoadUrl(IManifestData data, String url, ICompassWebView view) {
        Objects.toString(data);
        Objects.toString(view);
    }

    @Override
    public void onPageFinished(IManifestData data, String url, ICompassWebView view) {
        Objects.toString(data);
        Objects.toString(view);
    }
}
