/*
 * Builds a developer-menu group with one switch that stores its state in SettingsManager under
 * alive_url_intercept_enable as the text "1" or "0". The group and the item use the widest
 * visibility and write levels.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;
import settings.SettingsManager;

public class AliveTestConfigFactory {
    public static DevMenuGroup createAliveTestConfigGroup() {
        DevMenuGroup devMenuGroup = new DevMenuGroup("ALive test", VISUAL_LEVEL_ALL);
        devMenuGroup.addItem(new DevMenuItem("", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Only the exact text "1" reads as on, so the "0" default or any other stored text
                // reads as off.
                return SettingsManager.getInstance().getString("alive_url_intercept_enable", "0").equals("1");
            }

            @Override
            public void setValue(Object value) {
                // The Boolean is written back as "1" or "0", which is the form getValue compares
                // against.
                SettingsManager.getInstance().setString("alive_url_intercept_enable", ((Boolean) value) ? "1" : "0");
            }
        }));

        return devMenuGroup;
    }
}
