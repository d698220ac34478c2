/*
 * Builds the WxMini developer group with two editable fields persisted in SettingsManager and an
 * open action. The path field stores any non-empty string under wx_mini_test_path. The type field
 * keeps an integer under wx_mini_test_type and shows it as text. The group is returned as a
 * DevMenuProvider, which compiles only because DevMenuGroup is a DevMenuProvider.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import android.text.TextUtils;
import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;

import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.DevMenuProvider;
import devsetting.DevSettingValue;
import settings.SettingsManager;

public class WxMiniConfigFactory {

    public static DevMenuProvider createWxMiniConfig() {
        DevMenuGroup testConfig = new DevMenuGroup("WxMini", VISUAL_LEVEL_ALL);
        testConfig.addItem(new DevMenuItem(
                "path",
                VISUAL_LEVEL_ALL,
                CAN_WRITE_ALL,
                new DevSettingValue() {
                    @Override
                    public Object getValue() {
                        // Shows an empty string until a path has been saved.
                        return SettingsManager.getInstance().getString("wx_mini_test_path", "");
                    }

                    @Override
                    public void setValue(Object obj) {
                        String value = (String) obj;
                        // Empty input, including null, is refused with a short toast, and the
                        // stored path stays as it was.
                        if (TextUtils.isEmpty(value)) {
                            ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                        } else {
                            SettingsManager.getInstance().putString("wx_mini_test_path", value);
                        }
                    }
                },
                true,
                "ucquark"));

        testConfig.addItem(new DevMenuItem(
                "type(0:Release,1:Test,2:Preview)",
                VISUAL_LEVEL_ALL,
                CAN_WRITE_ALL,
                new DevSettingValue(){
                    @Override
                    public Object getValue() {
                        // The int is converted to a String because the field is edited as text; an
                        // unset type reads as 0.
                        int type = SettingsManager.getInstance().getInt("wx_mini_test_type",0);
                        return String.valueOf(type);
                    }

                    @Override
                    public void setValue(Object obj) {
                        String type = (String) obj;
                        if (TextUtils.isEmpty(type)) {
                            ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                        } else {
                            try {
                                // Integer.valueOf rejects non-integers: abc throws
                                // NumberFormatException and lands in the catch with the same
                                // toast, while 2 is stored as 2. Values outside 0 to 2 are not
                                // rejected here.
                                SettingsManager.getInstance().putInt("wx_mini_test_type",Integer.valueOf(type));
                            } catch (Exception e) {
                                ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                },
                true,
                "ucquark"
        ));
        // The open action runs a new MiniProgramTestLauncher; this menu code does not pass it the
        // stored path or type.
        testConfig.addItem(new DevMenuAction("open", VISUAL_LEVEL_ALL, new MiniProgramTestLauncher()));
        return testConfig;
    }


}
