/*
 * Builds a one-entry dev-menu group whose toggle stores a mini-program scan debug flag in
 * SettingFlags under a fixed key, defaulting to false when unset.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.model.SettingFlags;
import devsetting.BooleanSetting;
import devsetting.DevMenuProvider;
import env.DevMenuGroup;
import env.DevMenuItem;

public class MiniAppScanDebugFactory {

    public static DevMenuProvider buildMiniAppScanGroup() {
        DevMenuGroup group = new DevMenuGroup("夸克小程序", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        DevMenuItem item = new DevMenuItem(
                "小程序扫码调试开关（重启生效）",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        return SettingFlags.getBoolean("qk_mini_app_scan_debug_mode", false);
                    }

                    @Override
                    public void setValue(Object value) {
                        // Only the stored flag changes and nothing re-reads it here, so, as the
                        // label says, the effect waits for a restart.
                        SettingFlags.setBoolean("qk_mini_app_scan_debug_mode", (Boolean) value);
                    }
                }
        );
        // A new group and a new item are created on every call, so each caller gets separate
        // instances.
        group.add(item);
        return group;
    }
}
