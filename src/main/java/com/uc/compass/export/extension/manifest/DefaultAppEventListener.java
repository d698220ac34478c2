/*
 * No-op implementation of every AppEventListener callback, so subclasses such as the app-state and
 * FaaS worker listeners override only the callbacks they need.
 */
package com.uc.compass.export.extension.manifest;

import com.uc.compass.export.app.AppEventRegistry;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.view.ICompassWebView;

/**
 * Default App event listener
 */
public class DefaultAppEventListener implements AppEventRegistry.AppEventListener {
    @Override
    public void beforeAppStart(IManifestData data, String url) {

    }

    @Override
    public void onAppStart(IManifestData data, String url) {

    }

    @Override
    public void beforeLoadUrl(IManifestData data, String url, ICompassWebView view) {

    }

    @Override
    public void onPageFinished(IManifestData data, String url, ICompassWebView view) {

    }
}
