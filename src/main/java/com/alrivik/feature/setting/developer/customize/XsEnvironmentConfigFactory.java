/*
 * Builds the XS environment developer group with one editable field that picks the service
 * environment stored in PrefsUtil under x_sign_service_env. Input is lower-cased and accepted only
 * when it is test, pre or release. Anything else gets a short toast and leaves the stored value
 * alone.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import android.text.TextUtils;
import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;

import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.DevMenuProvider;
import devsetting.DevSettingValue;
import app.prefs2.PrefsUtil;

public class XsEnvironmentConfigFactory {

    public static DevMenuProvider createXsEnvironmentConfig() {
        DevMenuGroup testConfig = new DevMenuGroup("XS环境", VISUAL_LEVEL_ALL);
        testConfig.addItem(new DevMenuItem(
                "环境（test/pre/release）",
                VISUAL_LEVEL_ALL,
                CAN_WRITE_ALL,
                new DevSettingValue() {
                    @Override
                    public Object getValue() {
                        // Reports release when nothing has been saved yet.
                        return PrefsUtil.getString("x_sign_service_env", "release");
                    }

                    @Override
                    public void setValue(Object obj) {
                        String value = (String) obj;
                        // Empty or null input is refused before any lower-casing, since
                        // toLowerCase on null would throw.
                        if (TextUtils.isEmpty(value)) {
                            ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                        } else {
                            // Lower-casing first lets mixed-case input through: PRE is stored as
                            // pre, while prod still fails the check below.
                            String env = value.toLowerCase();
                            if (TextUtils.equals(env, "test")
                                    || TextUtils.equals(env, "pre")
                                    || TextUtils.equals(env, "release")) {
                                PrefsUtil.putString("x_sign_service_env", env);
                                // Only the preference is written here; the toast tells the user
                                // the new environment applies after a restart.
                                ToastManager.getInstance().showToast("此次修改重启后生效", Toast.LENGTH_SHORT);
                            } else {
                                ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                },
                true,
                "ucquark"));
        return testConfig;
    }


}
