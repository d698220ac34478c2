package com.uc.channelsdk.base.export;

/**
 * Set by the host to answer the device identifiers the SDK would otherwise read from the system,
 * so the host decides what is given out under its privacy rules.
 */
public interface PrivacyApiObserver {
    String getAndroidId();

    String getIMEI();

    String getIMSI();

    String getMacAddress();
}
