/*
 * Creates a one-item developer-menu group whose switch reads and writes the
 * clouddrive_group_card_mock_enable boolean in SettingFlags. The method returns the group typed as
 * a DevMenuProvider.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import com.alrivik.model.SettingFlags;

import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;
import devsetting.DevMenuProvider;

public class CloudDriveMockConfigFactory {

    public static DevMenuProvider createCloudDriveMockConfigGroup() {
        DevMenuGroup group = new DevMenuGroup("", VISUAL_LEVEL_ALL);
        group.addItem(new DevMenuItem("", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // false is passed as the default for this key.
                return SettingFlags.getBoolean("clouddrive_group_card_mock_enable", false);
            }

            @Override
            public void setValue(Object object) {
                // Stores exactly what the menu passed, cast to Boolean, under the same key
                // getValue reads.
                SettingFlags.setBoolean("clouddrive_group_card_mock_enable", (Boolean) object);
            }
        }));
        return group;
    }
}
