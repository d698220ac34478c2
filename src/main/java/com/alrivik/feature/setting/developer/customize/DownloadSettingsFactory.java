/*
 * Builds the Download Setting developer-menu group with four items. Every item is marked
 * debug-only for both visibility and editing, and each one delegates storage to its own
 * DevSettingValue class.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import env.DevMenuGroup;
import env.DevMenuItem;

public class DownloadSettingsFactory {
    public static DevMenuGroup create() {
        DevMenuGroup group = new DevMenuGroup("Download Setting", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // Backed by ThreadPoolLimitSetting; the 64-thread cap appears only in the label.
        group.addItem(new DevMenuItem("Single task thread number, up to 64 threads",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY,
                DeveloperConst.EditLevel.CAN_WRITE_DEBUG_ONLY,
                new ThreadPoolLimitSetting()));

        // Backed by ThreadPoolNumSetting; the 512kb default is stated only in the label.
        group.addItem(new DevMenuItem("Single thread flush block size, default 512kb",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY,
                DeveloperConst.EditLevel.CAN_WRITE_DEBUG_ONLY,
                new ThreadPoolNumSetting()));

        // Backed by FlushIntervalSetting, which writes the entered number into the thread config
        // provider row with id 2.
        group.addItem(new DevMenuItem("Single thread flush interval, default 2000ms",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY,
                DeveloperConst.EditLevel.CAN_WRITE_DEBUG_ONLY,
                new FlushIntervalSetting()));

        // Backed by ReadWriteSeparationSetting, a boolean kept in SettingsManager under
        // read_write_separation.
        group.addItem(new DevMenuItem("是否使用读写分离"
                , DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY,
                DeveloperConst.EditLevel.CAN_WRITE_DEBUG_ONLY,
                new ReadWriteSeparationSetting()));
        return group;
    }
}
