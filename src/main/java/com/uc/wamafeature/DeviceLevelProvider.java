/*
 * Supplies a device level that is always the fixed string "high", whatever the hardware is.
 */
package com.uc.wamafeature;

import app.service2.DeviceLevelSource;

class DeviceLevelProvider implements DeviceLevelSource {
    @Override
    public String getDeviceLevel() {
        return "high";
    }
}
