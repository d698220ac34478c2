/*
 * Builds the developer menu group for Pars bypass updates. The switch label warns that turning it
 * on stops the online CMS from taking effect. Both items delegate straight to the SwitchManager
 * singleton: one toggles its enabled state, and the other reads and writes the polling interval in
 * seconds.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devsetting.BooleanSetting;
import devsetting.DevSettingValue;
import env.DevMenuGroup;
import env.DevMenuItem;
import parsupdate.SwitchManager;

public class ParsUpdateSettings {
    public static DevMenuGroup createParsUpdateSettings() {
        DevMenuGroup group = new DevMenuGroup("Pars旁路更新", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        group.addChild(new DevMenuItem("开关(开启后线上CMS不生效)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
            new BooleanSetting() {
                @Override
                public Object getValue() {
                    return SwitchManager.getInstance().isEnabled();
                }

                @Override
                public void setValue(Object value) {
                    // A null value is passed through to setEnabled unchanged.
                    Boolean isEnable = (Boolean) value;
                    SwitchManager.getInstance().setEnabled(isEnable);
                }
            }, false));
        group.addChild(new DevMenuItem("轮询时间（单位秒）", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
            new DevSettingValue() {
                @Override
                public Object getValue() {
                    // The getter returns whatever SwitchManager reports for the interval, while
                    // the setter below always hands over a String.
                    return SwitchManager.getInstance().getPollInterval();
                }

                @Override
                public void setValue(Object value) {
                    // The interval is passed on as the raw edited string, without parsing, so
                    // SwitchManager receives exactly what was typed.
                    String timeStr = (String) value;
                    SwitchManager.getInstance().setPollInterval(timeStr);
                }
            }, false));
        return group;
    }
}
