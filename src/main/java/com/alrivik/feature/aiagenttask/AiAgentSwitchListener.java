/*
 * Stores the switch value as a boolean in preferences, under a fixed store name and key.
 */
package com.alrivik.feature.aiagenttask;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

public final class AiAgentSwitchListener implements AiAgentSwitchCallback {
    @Override
    public void setEnabled(boolean enabled) {
        PrefsUtil.putBooleanCommit(AppContextHolder.getContext(), "A8A1E837ED394952", "DDE4A1E3B5154987", enabled);
    }

    AiAgentSwitchListener() {
    }
}
