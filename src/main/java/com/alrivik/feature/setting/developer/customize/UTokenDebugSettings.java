/*
 * Builds a developer menu group with one switch that reads and writes a boolean in a dedicated
 * preferences store, using the current activity as the context. The stored value is read back
 * every time the menu asks for it.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;
import devsetting.DevMenuProvider;

public class UTokenDebugSettings {

    public static DevMenuProvider buildUTokenSettings() {
        DevMenuGroup utokenGroup = new DevMenuGroup("U口令", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        utokenGroup.addItem(new DevMenuItem("切换测试环境（重启生效）",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        // Falls back to false when nothing has been stored yet.
                        return SharedPrefs.getBooleanIn(AppContextHolder.getCurrentActivity(), "UTokenDebug", "isDebug", false);
                    }

                    @Override
                    public void setValue(Object value) {
                        // The unboxing means a null value throws before anything is written.
                        boolean isDebug = (Boolean) value;
                        SharedPrefs.putBooleanIn(AppContextHolder.getCurrentActivity(), "UTokenDebug", "isDebug", isDebug);
                    }
                }));
        return utokenGroup;
    }
}
