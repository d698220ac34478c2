/*
 * Builds a developer menu group holding a single debug switch whose label says it takes effect
 * after a restart. The switch stores its state as the boolean "isDebug" in the
 * "FrontEndSmartDebug" preference file through PrefsUtil. The returned group owns the item, so
 * callers only need to attach the group to a menu.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import app.context2.AppContextHolder;
import devsetting.BooleanSetting;
import devsetting.DevMenuProvider;
import env.DevMenuGroup;
import env.DevMenuItem;
import app.prefs2.PrefsUtil;

public class FrontEndSmartDebugSettings {
    public static DevMenuProvider createFrontEndSmartDebugSettings() {
        DevMenuGroup group = new DevMenuGroup("端智能", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        group.addChild(new DevMenuItem("开启调试（重启生效）", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        // Reads as false until the switch has been written once.
                        return PrefsUtil.getBooleanIn(AppContextHolder.getAppContext(), "FrontEndSmartDebug", "isDebug",false);
                    }

                    @Override
                    public void setValue(Object value) {
                        // Casting to the primitive boolean unboxes the value, so a null value
                        // throws NullPointerException before anything is saved.
                        boolean isDebug = (boolean) value;
                        PrefsUtil.putBooleanIn(AppContextHolder.getAppContext(), "FrontEndSmartDebug", "isDebug", isDebug);
                    }
                }));
        return group;
    }
}
