/*
 * Provides the compass container's "AppState" extension as a lazily created singleton.
 * getInjectT0JS turns the caller's parameter entries into a string through AppStateCollector and
 * wraps that string in a script built by AppStateBridge.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.compass.export.extension.appstate.IAppStateService;

import app.state.AppStateBridge;
import app.state.AppStateCollector;

import java.util.Map;

public class AppStateService implements IAppStateService {
    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * then, once.
     */
    private static class InstanceHolder {
        public static final AppStateService INSTANCE = new AppStateService();
    }
    public static IAppStateService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getName() {
        return "AppState";
    }

    @Override
    public String getInjectT0JS(Map<String, Object> params) {
        AppStateCollector collector = AppStateCollector.getInstance();
        // params must be non-null, since its entry set is read directly.
        String jsScript = AppStateBridge.buildAppStateScript(collector.convertEntries(params.entrySet()).toString());
        return jsScript;
    }
}
