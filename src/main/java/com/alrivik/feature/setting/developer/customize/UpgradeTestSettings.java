/*
 * Builds the upgrade developer menu group with two switches backed by different stores. The first
 * persists to a named SharedPreferences file. The second only sets state held by UpgradeState. The
 * two items pass different trailing boolean arguments to DevMenuItem.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.SharedPreferences;

import app.context2.AppContextHolder;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.upgrade.UpgradeState;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;

public class UpgradeTestSettings {

    public static DevMenuGroup buildUpgradeSettings() {
        DevMenuGroup upgradeGroup = new DevMenuGroup("upgrade", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        upgradeGroup.addItem(new DevMenuItem("upgrade test server(Restart)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        // Mode 0 is Context.MODE_PRIVATE, and the value defaults to false when the
                        // file or key is absent.
                        SharedPreferences preferences = AppContextHolder.getAppContext().getSharedPreferences("upgrade_test_config", 0);
                        return preferences.getBoolean("enable_test", false);
                    }

                    @Override
                    public void setValue(Object value) {
                        // The primitive cast unboxes the value, so null throws before the
                        // preferences are opened.
                        boolean enabled = (boolean) value;
                        SharedPreferences preferences = AppContextHolder.getAppContext().getSharedPreferences("upgrade_test_config", 0);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("enable_test", enabled);
                        // commit writes synchronously, so a getValue call right after it reads the
                        // new value.
                        editor.commit();
                    }
                }, true));

        upgradeGroup.addItem(new DevMenuItem("enable CMS UI Test(每次启动重置)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        return UpgradeState.getEnabled();
                    }

                    @Override
                    public void setValue(Object value) {
                        // As above, unboxing means a null value throws before UpgradeState is
                        // touched.
                        boolean enabled = (boolean) value;
                        UpgradeState.setEnabled(enabled);
                    }
                }, false));
        return upgradeGroup;
    }
}
