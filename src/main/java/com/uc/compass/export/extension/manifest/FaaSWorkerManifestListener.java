/*
 * Before a URL accepted by HttpUtil.isHttpScheme loads, checks the manifest extension for a
 * faas_worker entry. If one is present, it asks the AppWorkerManager singleton to create a FaaS
 * worker for the app's bundle name, inside a trace scope named after the URL.
 */
package com.uc.compass.export.extension.manifest;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.worker.AppWorkerManager;

/**
 * 挂载 FaaS Worker 到对应页面
 */
public class FaaSWorkerManifestListener extends DefaultAppEventListener {

    @Override
    public void beforeLoadUrl(IManifestData data, String url, ICompassWebView view) {
        try (TraceEvent traceEvent = TraceEvent.scoped("FaaSWorkerManifestListener.beforeLoadUrl_" + url)) {
            if (!HttpUtil.isHttpScheme(url)) {
                return;
            }

            if (data == null) {
                return;
            }

            JSONObject manifestExt = data.getManifestExt();
            // Any non-null value qualifies and is passed on unchanged, whatever its type.
            Object faasWorker = manifestExt != null ? manifestExt.get("faas_worker") : null;
            if (faasWorker != null) {
                // A null bundle name is passed on as the literal string null.
                final String appName = data.getBundleName();

                // 挂载 FaaS Worker
                AppWorkerManager.getInstance().createFaaSWorker(appName == null ? "null" : appName, faasWorker);
            }
        }
    }
}
