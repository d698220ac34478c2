package org.chromium.base.global_settings;

/**
 * The SDK side's settings, handed to the Java provider once when it is built.
 */
public interface SdkSettingsSupplier extends SdkSettingsSource {

    SdkSettingsData getSettings();
}
