/*
 * Turns an app-state JSON object into T0 JavaScript through the IAppStateService module and
 * injects it into a web view, all inside an appState trace scope.
 */
package com.uc.compass.export.extension.appstate;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.service.ModuleServices;

/**
 * AppState 注入处理
 *
 */
public class AppStateHelper {

    public static void injectAppState(ICompassWebView view, JSONObject appState) {
        // A null view or state returns before any trace or service lookup.
        if (view == null || appState == null) {
            return;
        }

        try (TraceEvent event = TraceEvent.scoped("appState")) {
            // 由 AppState 服务生成 T0 JS 并注入
            IAppStateService service = ModuleServices.get(IAppStateService.class);
            // If no service is registered or the script is empty, nothing is injected.
            if (service != null) {
                final String injectT0Js = service.getInjectT0JS(appState);
                if (!TextUtils.isEmpty(injectT0Js)) {
                    view.injectT0JS(injectT0Js, false);
                }
            }
        }
    }
}
