/*
 * Receives per-component status codes with reports, updates to the component list, and a final
 * call carrying a flag and the collected reports.
 */
package com.uc.webview.internal.setup.component;

import java.util.HashSet;
import java.util.Set;

public interface ComponentStatusCallback {
    void onStatus(int code, ComponentReport report);

    void onListUpdate(HashSet set);

    void onFinished(boolean forced, Set reports);
}
