/*
 * Builds the one-item "Planet test" developer menu group, whose entry edits the community server
 * environment index stored under qk_planet_env_index.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import settings.SettingsManager;
import devsetting.DevSettingValue;

public class PlanetSettingsFactory {
    public static env.DevMenuGroup build() {
        env.DevMenuGroup devMenuGroup = new env.DevMenuGroup("Planet test", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        devMenuGroup.addItem(new env.DevMenuItem("Acme社区服环境 (0:正式 1:预发 2:测试)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return SettingsManager.getInstance().getString("qk_planet_env_index", "0");
            }

            @Override
            public void setValue(Object obj) {
                // Any text is stored as entered; the label documents 0 as production, 1 as
                // pre-release and 2 as test, and the value is "0" when unset.
                String envIndex = (String) obj;
                SettingsManager.getInstance().putString("qk_planet_env_index", envIndex);
            }
        }));
        return devMenuGroup;
    }
}
