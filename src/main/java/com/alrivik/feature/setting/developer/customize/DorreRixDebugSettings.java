/*
 * Builds a developer menu group holding one boolean switch, visible and editable at every level.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import dorrerix.DorreRixSwitch;
import settings.SettingsManager;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;

public class DorreRixDebugSettings {

    public static DevMenuGroup buildDorreRixSettings() {
        DevMenuGroup group = new DevMenuGroup("DorreRix Test", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        group.addItem(new DevMenuItem("打开埋点测试", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        return DorreRixSwitch.isEnabled();
                    }

                    @Override
                    public void setValue(Object value) {
                        // The primitive cast unboxes the value, so a null from the menu throws
                        // here before anything is stored.
                        boolean enable = (boolean) value;
                        // Stores the choice in the settings manager under a fixed key; flipping
                        // the switch does nothing else.
                        SettingsManager.getInstance().putBoolean("dws_bridge_debug", enable);
                    }
                }));
        return group;
    }
}
