/*
 * Returns a level label derived from the APM preference integer, with "low" as the fallback.
 */
package app.support2;

import com.taobao.application.common.ApmManager;

import app.service2.DeviceLevelSource;

/**
 * Reads the device level that APM stored in the app preferences.
 */
public class DeviceLevelProvider implements DeviceLevelSource {

    @Override
    public String getDeviceLevel() {
        // 0 gives "high" and 1 gives "medium"; the missing default of -1, any other number, or any
        // thrown error leaves "low".
        String level = "low";
        try {
            int deviceLevel = ApmManager.getAppPreferences().getInt("deviceLevel", -1);
            if (deviceLevel == 0) {
                level = "high";
            } else if (deviceLevel == 1) {
                level = "medium";
            }
        } catch (Throwable ignored) {
        }
        return level;
    }
}
