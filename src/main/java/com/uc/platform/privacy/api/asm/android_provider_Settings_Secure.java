/*
 * Routes Settings.Secure.getString through the installed provider and reads the setting directly
 * when no provider is set. The provider installed by PrivacyProviderInitializer substitutes only
 * the android_id key.
 */
package com.uc.platform.privacy.api.asm;

import android.content.ContentResolver;
import android.provider.Settings;

import com.uc.platform.privacy.api.PrivacyProviderHolder;

import device.probe.SettingsReader;

public class android_provider_Settings_Secure {
  public static String getString(ContentResolver resolver, String name) {
    SettingsReader reader = PrivacyProviderHolder.getProvider();
    if (reader != null) {
      return reader.getSettingString(resolver, name);
    } else {
      return Settings.Secure.getString(resolver, name);
    }
  }
}
