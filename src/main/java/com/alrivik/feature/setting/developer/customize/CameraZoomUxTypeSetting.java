package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import devsetting.DevSettingValue;

/**
 * The camera zoom bar style ("0" or "1"): the local flag MainCameraPreviewView.createZoomLayout
 * reads before the CMS value.
 */
class CameraZoomUxTypeSetting implements DevSettingValue {
  @Override
  public Object getValue() {
    // Returns null when unset.
    return SettingFlags.getStringFlag("cd_screen_zoom_ux_type", null);
  }

  @Override
  public void setValue(Object value) {
    SettingFlags.setString("cd_screen_zoom_ux_type", (String) value);
  }
}
