/*
 * Holds the supplier that JavaSettingsProvider's constructor reads once and then resets to null.
 */
package org.chromium.base.global_settings;

/** sdk 设置注册口 */
public abstract class SdkSettingsRegistry {
    public static SdkSettingsSource provider;

    public static void setProvider(SdkSettingsSupplier p) {
        provider = p;
    }
}
