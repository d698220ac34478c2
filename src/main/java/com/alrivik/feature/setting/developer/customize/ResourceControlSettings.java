/*
 * Builds the resource control developer menu group with two monitoring switches, one for resource
 * acceleration and one for downloader concurrency. Each switch reads and writes its own
 * SettingFlags boolean key with a default of false, so the two switches are independent of each
 * other.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.model.SettingFlags;

import devsetting.BooleanSetting;
import devsetting.DevMenuProvider;
import env.DevMenuGroup;
import env.DevMenuItem;

public class ResourceControlSettings {
    public static DevMenuProvider createResourceControlSettings() {
        DevMenuGroup resourceControlSettings = new DevMenuGroup("资源管控", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        resourceControlSettings.addChild(new DevMenuItem("开启资源加速监控", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // An unset key reads as off.
                return SettingFlags.getBoolean("bandwidth_debug_resource_monitor_enable", false);
            }

            @Override
            public void setValue(Object value) {
                // Writes under the same key the getter reads, so the switch shows the saved value
                // the next time it is displayed.
                SettingFlags.setBoolean("bandwidth_debug_resource_monitor_enable", (Boolean) value);
            }
        }));
        resourceControlSettings.addChild(new DevMenuItem("开启下载器并发监控", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Uses the downloader key, separate from the resource monitor key above, so
                // toggling one never changes the other.
                return SettingFlags.getBoolean("bandwidth_debug_downloader_tasks_monitor_enable", false);
            }

            @Override
            public void setValue(Object value) {
                // A null value reaches setBoolean unchanged.
                SettingFlags.setBoolean("bandwidth_debug_downloader_tasks_monitor_enable", (Boolean) value);
            }
        }));
        return resourceControlSettings;
    }
}
