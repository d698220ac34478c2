/*
 * Runnable that stores the inverse of the flag it was built with under setting_pic_extract_switch.
 */
package app.webtask;

import settings.SettingsManager;

public final class PicExtractSwitchTask implements Runnable {
    public final boolean enabled;
    public PicExtractSwitchTask(boolean enabled) { this.enabled = enabled; }
    @Override
    public final void run() {
        SettingsManager.getInstance().setBoolean("setting_pic_extract_switch", !enabled);
    }
}
