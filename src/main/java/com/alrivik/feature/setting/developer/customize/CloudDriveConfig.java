/*
 * Builds a developer-menu group with two editable string items that choose the environments for
 * cloud drive and for AI notes. Each item reads and writes its value through FlutterDevPrefs, with
 * "release" as the default. The cloud drive item also passes its choice on to SettingsManager,
 * SharedPrefs, EncryptModel and the Unet environment type. Both setters use toasts to report bad
 * input and to say that a restart is needed.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;
import android.widget.Toast;

import app.flutter.dev.FlutterDevPrefs;
import settings.SettingsManager;
import app.prefs2.SharedPrefs;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.encrypt.EncryptModel;
import com.alrivik.base.unet.UnetPreferences;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.ui.toast.ToastManager;
import devsetting.DevMenuProvider;
import devsetting.DevSettingValue;
import env.DevMenuGroup;
import env.DevMenuItem;

public class CloudDriveConfig {

    public static DevMenuProvider create() {
        DevMenuGroup group = new DevMenuGroup("个人云", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        group.addItem(new DevMenuItem("环境（test/test2/pre/pre2/gray/release）", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return FlutterDevPrefs.getString("clouddrive_env", "release");
            }

            @Override
            public void setValue(Object param) {
                String env = (String) param;
                // A null or empty entry is rejected with a toast, and nothing is stored.
                if (TextUtils.isEmpty(env)) {
                    ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                    return;
                }
                // The input is lower-cased before it is checked, so "PRE" is accepted and stored
                // as "pre".
                env= env.toLowerCase();
                // Only the six listed names pass. Anything else, for example "dev", shows the
                // error toast and returns before any write.
                if (TextUtils.equals(env, "test") || TextUtils.equals(env, "test2") || TextUtils.equals(env, "pre") || TextUtils.equals(env, "pre2") || TextUtils.equals(env, "gray") || TextUtils.equals(env, "release")) {

                } else {
                    ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                    return;
                }
                FlutterDevPrefs.putString("clouddrive_env", env);
                // Only test and test2 count as a test environment; pre, pre2, gray and release all
                // take the release branch below.
                boolean isTestEnv = TextUtils.equals(env, "test") || TextUtils.equals(env, "test2");
                SettingsManager.getInstance().putString("UBIEnUtdId", null);
                SharedPrefs.putBoolean("0461E49002186CE8389B5E2B95A067DB", isTestEnv);
                EncryptModel.getInstance().setTestEnv(isTestEnv);
                // The same flag drives SharedPrefs, EncryptModel and Unet, so all three agree on
                // test versus release.
                UnetPreferences.getInstance().setEnvType(isTestEnv ? UnetSettingValue.EnvType.TEST : UnetSettingValue.EnvType.RELEASE);
                ToastManager.getInstance().showToast("此次修改重启后生效", Toast.LENGTH_SHORT);
            }
        }, true,"ucquark"));
        group.addItem(new DevMenuItem("AI笔记环境（test/pre/release/自定义）", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return FlutterDevPrefs.getString("clouddrive_ai_doc_env", "release");
            }

            @Override
            public void setValue(Object param) {
                String env = (String) param;
                if (TextUtils.isEmpty(env)) {
                    ToastManager.getInstance().showToast("请输入正确的值", Toast.LENGTH_SHORT);
                    return;
                }
                // Unlike the cloud drive item, any non-empty value is stored after lower-casing,
                // so a custom environment name gets through.
                env= env.toLowerCase();
                FlutterDevPrefs.putString("clouddrive_ai_doc_env", env);
                ToastManager.getInstance().showToast("此次修改重启后生效", Toast.LENGTH_SHORT);
            }
        }, true,"ucquark"));
        return group;
    }


}
