/*
 * App event listener that, before a URL accepted by HttpUtil.isHttpScheme loads, reads the
 * app_state object from the manifest's extension data and passes it to AppStateHelper for
 * injection into the view.
 */
package com.uc.compass.export.extension.manifest;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.extension.appstate.AppStateHelper;
import com.uc.compass.export.view.ICompassWebView;

public class AppStateManifestListener extends DefaultAppEventListener {

    @Override
    public void beforeLoadUrl(IManifestData data, String url, ICompassWebView view) {
        // Try-with-resources closes the trace scope on every path, the early return included.
        try (TraceEvent event = TraceEvent.scoped("AppStateManifestListener.beforeLoadUrl_" + url)) {
            if (!HttpUtil.isHttpScheme(url) || data == null) {
                return;
            }

            JSONObject manifestExt = data.getManifestExt();
            JSONObject appState = manifestExt != null ? manifestExt.getJSONObject("app_state") : null;
            if (appState != null) {
                AppStateHelper.injectAppState(view, appState);
            }
        }
    }
}
