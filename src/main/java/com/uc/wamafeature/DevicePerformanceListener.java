/*
 * Writes each reported device performance level and score to preferences, under the keys
 * "device_performance_level" and "device_performance_score".
 */
package com.uc.wamafeature;

import app.prefs2.PrefsUtil;

class DevicePerformanceListener implements com.ali.alihadeviceevaluator.c_2.a_2 {

    @Override
    public void a(int level, float score) {
        PrefsUtil.putInt("device_performance_level", level);
        PrefsUtil.putFloat("device_performance_score", score);
    }
}
