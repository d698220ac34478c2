/*
 * Decides whether privacy mode is offered. The remote switch must equal "1", ignoring case, and
 * the device performance level must be at least 3.
 */
package com.alrivik.feature.study.privacy;

import com.uc.sdk.cms.CMSService;

import fps.DevicePerformance;

public class PrivacyModeConfig {

    public static boolean isPrivacyModeEnabled() {
        // The default "1" keeps the feature on when no remote value is set.
        String value = CMSService.getInstance().getParamConfig("cms_show_privacy_mode", "1");
        if (!"1".equalsIgnoreCase(value)) {
            return false;
        }
        // For example, the switch at "1" with level 2 still returns false.
        return DevicePerformance.getPerformanceLevel() >= 3;
    }
}
