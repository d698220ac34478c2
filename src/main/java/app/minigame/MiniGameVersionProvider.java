/*
 * Reports the app version as the version name held by the ScreenMetrics singleton instance.
 */
package app.minigame;

import appinfo.AppVersionProvider;
import com.alrivik.base.system.ScreenMetrics;

public class MiniGameVersionProvider implements AppVersionProvider {
    @Override
    public String getAppVersion() {
        return ScreenMetrics.instance.getVersionName();
    }
}
