/*
 * Exposes the internal Settings through the exported Settings interface. Each typed get overload
 * passes its key and default unchanged, so both sides read the same values and defaults.
 */
package com.uc.media.glue;

import com.uc.webview.export.media.Settings;

public final class SettingsAdapter implements Settings {
   public final com.uc.media.Settings settings;

   public SettingsAdapter(com.uc.media.Settings settings) {
      this.settings = settings;
   }

   @Override
   public final int get(String key, int defaultValue) {
      return this.settings.get(key, defaultValue);
   }

   @Override
   public final String get(String key, String defaultValue) {
      return this.settings.get(key, defaultValue);
   }

   @Override
   public final boolean get(String key, boolean defaultValue) {
      return this.settings.get(key, defaultValue);
   }

   @Override
   public final float get(String key, float defaultValue) {
      return this.settings.get(key, defaultValue);
   }
}
