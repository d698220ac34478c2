/*
 * Methodless interface; SdkSettingsRegistry.provider is declared with this type.
 */
package org.chromium.base.global_settings;

public interface SdkSettingsSource {
}
