/*
 * BrowserApi implementation that always reports itself enabled and forwards the night-mode query
 * to the UI resource helper.
 */
package app.studio.config;

import app.hostapi.BrowserApi;

import com.alrivik.ui.resource.ResourceUtil;

public final class EnabledChecker implements BrowserApi {
    @Override
    public boolean isEnabled() {
        return true;
    }

    /** The app theme's night flag. */
    @Override
    public boolean isNightMode() {
        return ResourceUtil.isNightMode();
    }
}
