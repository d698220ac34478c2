package app.studio.config;

import app.hostapi.BrowserApi;

/**
 * Reports the feature as always enabled, with no runtime condition.
 */
public final class EnabledChecker implements BrowserApi {
    @Override
    public boolean isEnabled() {
        return true;
    }
}
