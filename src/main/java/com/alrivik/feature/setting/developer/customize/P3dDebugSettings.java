/*
 * Builds the P3D developer menu group with two items. One is an engine debug switch stored in
 * SettingFlags under enable_p3d_engine_test. The other is an editable page URL for mixed
 * rendering, kept in SharedPrefs under p3d_web_embed. Each item reads and writes its own key, so
 * the two settings are independent.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.model.SettingFlags;

import devsetting.BooleanSetting;
import devsetting.DevSettingValue;
import env.DevMenuGroup;
import env.DevMenuItem;
import app.prefs2.SharedPrefs;

public class P3dDebugSettings {

  public static DevMenuGroup createP3dSettings() {
    DevMenuGroup p3dSettings = new DevMenuGroup("P3D", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
    p3dSettings.addChild(new DevMenuItem("开启引擎调试(/sdcard/p3d_debug/engine)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
            new BooleanSetting() {
              @Override
              public Object getValue() {
                // An unset key reads as off.
                return SettingFlags.getBoolean("enable_p3d_engine_test", false);
              }

              @Override
              public void setValue(Object value) {
                SettingFlags.setBoolean("enable_p3d_engine_test", (Boolean) value);
              }
            }, false));
    p3dSettings.addChild(new DevMenuItem("先设置混合渲染url", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
      @Override
      public Object getValue() {
        // Returns the built-in test page address until a URL has been saved.
        return SharedPrefs.getString2("p3d_web_embed", "http://static.example/s/test/p3d-test.html");
      }

      @Override
      public void setValue(Object value) {
        // Stores the edited text as is; no URL validation happens here.
        SharedPrefs.putString("p3d_web_embed", (String) value);
      }
    }));
    return p3dSettings;
  }
}
