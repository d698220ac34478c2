// Stand-in for the embedded web engine SDK's per-view extension settings (not served by any registry): keeps what
// the app sets for one web view (compass page info, tracing headers, text selection, soft-input mode and the like);
// the platform's android.webkit.WebView has no such switches, so they are kept for whoever reads them.
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class UCSettings {
    private boolean webCompass;
    private String webCompassName;
    private final Map<String, String> tracingInfo = new HashMap<>();
    private boolean forceUserSelect;
    private int softInputAdjustPanMode;
    private boolean disableBlinkFeatureStopInBackground;
    private boolean exposeMainFrameCallingStack;
    private int blockNavigationType;
    private String blockNavigationMessage;

    public synchronized void setWebCompassInfo(boolean isWebCompass, String name) {
        webCompass = isWebCompass;
        webCompassName = name;
    }

    public synchronized void setTracingInfo(Map<String, String> info) {
        tracingInfo.clear();
        if (info != null) {
            tracingInfo.putAll(info);
        }
    }

    public synchronized void setForceUserSelect(boolean force) {
        forceUserSelect = force;
    }

    public synchronized void setSoftInputAdjustPanMode(int mode) {
        softInputAdjustPanMode = mode;
    }

    public synchronized void setDisableBlinkFeatureStopInBackground(boolean disable) {
        disableBlinkFeatureStopInBackground = disable;
    }

    public synchronized void setExposeMainFrameCallingStack(boolean expose) {
        exposeMainFrameCallingStack = expose;
    }

    public synchronized void setBlockNavigationPattern(int type, String message) {
        blockNavigationType = type;
        blockNavigationMessage = message;
    }

    public synchronized boolean isWebCompass() {
        return webCompass;
    }
}
