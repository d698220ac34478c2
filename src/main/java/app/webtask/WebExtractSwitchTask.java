/*
 * Runnable that stores the inverse of the flag it was built with under setting_web_extract_switch.
 */
package app.webtask;

import settings.SettingsManager;

public final class WebExtractSwitchTask implements Runnable {
    public final boolean enabled;
    public WebExtractSwitchTask(boolean enabled) { this.enabled = enabled; }
    @Override
    public final void run() {
        SettingsManager.getInstance().setBoolean("setting_web_extract_switch", !enabled);
    }
}
