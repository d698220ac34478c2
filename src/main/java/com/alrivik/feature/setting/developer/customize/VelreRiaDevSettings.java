/*
 * Builds the VelreRia mini-program developer group: an action that starts H5 app debugging and two
 * switches kept in SettingFlags under the keys below. Both switches default to off, and their
 * labels say a change takes effect after a restart.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import com.alrivik.model.SettingFlags;

import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;
import devsetting.DevMenuProvider;

public class VelreRiaDevSettings {
    /**
     * Key names shared by each switch's getValue and setValue; renaming one would leave values
     * saved under the old name unread.
     */
    private static final String KEY_DEBUG_USE_PREPARE_VELRERIA_ENV = "debug_use_prepare_velreria_env";
    private static final String KEY_DEBUG_USE_TEST_MENU_VELRERIA_ENV = "debug_use_test_menu_velreria_env";

    /**
     * Returns the group typed as DevMenuProvider, so callers see only that interface.
     */
    public static DevMenuProvider createVelreRiaGroup() {
        DevMenuGroup group = new DevMenuGroup("小程序-VelreRia", VISUAL_LEVEL_ALL);
        group.addItem(new DevMenuAction("小程序调试", VISUAL_LEVEL_ALL, new StartH5DebugAppAction()));
        group.addItem(new DevMenuItem("切换预发环境（重启生效）", VISUAL_LEVEL_ALL, CAN_WRITE_ALL,
                new BooleanSetting() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean(KEY_DEBUG_USE_PREPARE_VELRERIA_ENV, false);
            }
            @Override
            public void setValue(Object value) {
                // One switch drives three things: the VelreRia flag, the matching MTOP environment
                // flag, and the environment switcher, so they move together.
                boolean useYuFa = (boolean) value;
                // Both flags are stored before switchEnv is called.
                SettingFlags.putBoolean(KEY_DEBUG_USE_PREPARE_VELRERIA_ENV, useYuFa);
                //与MTOP切换环境联动
                SettingFlags.putBoolean("debug_use_prepare_mtop_env", useYuFa);
                VelreRiaEnvSwitcher.switchEnv(useYuFa);
            }
        }));
        group.addItem(new DevMenuItem("展示小程序测试菜单（重启生效）", VISUAL_LEVEL_ALL, CAN_WRITE_ALL,
                new BooleanSetting() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean(KEY_DEBUG_USE_TEST_MENU_VELRERIA_ENV, false);
            }
            @Override
            public void setValue(Object value) {
                // This switch only stores its flag; nothing else is notified when it changes.
                SettingFlags.putBoolean(KEY_DEBUG_USE_TEST_MENU_VELRERIA_ENV, (boolean) value);
            }
        }));
        return group;
    }
}
