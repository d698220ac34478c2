/*
 * Exposes the camera document render-type developer setting as a plain string kept in
 * SettingFlags, which reads as null until a value has been saved.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import devsetting.DevSettingValue;

class CameraRenderTypeSetting implements DevSettingValue {
  @Override
  public Object getValue() {
    String type = SettingFlags.getString("dev_camera_real_doc_render_type", null);
    return type;
  }

  @Override
  public void setValue(Object value) {
    // Any non-String value fails this cast with ClassCastException before anything is stored.
    String type = (String) value;
    SettingFlags.setString("dev_camera_real_doc_render_type", type);
  }
}
