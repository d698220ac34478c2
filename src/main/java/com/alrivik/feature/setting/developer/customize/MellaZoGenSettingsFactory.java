/*
 * Builds the developer menu group for switching the backend environments used by AI image
 * generation and AI studio. Each item wraps one SettingsManager key: the string entries store
 * whatever index text is entered, and the debug toggle stores a boolean. Only the kmp entry also
 * pushes its choice into ServerConfig straight away. Values are read back from SettingsManager on
 * every getValue call, so nothing is cached here.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import com.bririlin.kmp_ai_studio.http.Environment;
import com.bririlin.kmp_ai_studio.http.ServerConfig;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import flags.FeatureFlags;
import settings.SettingsManager;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;

public class MellaZoGenSettingsFactory {
    public static env.DevMenuGroup build() {
        env.DevMenuGroup devMenuGroup = new env.DevMenuGroup("AI生图环境切换", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // Index text is stored unchecked; the label documents 0 as production, 1 as pre-release
        // and 2 as test, and the value is "0" when unset.
        devMenuGroup.addItem(new env.DevMenuItem("扩图、变高清环境 (0:正式 1:预发 2:测试)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return SettingsManager.getInstance().getString("qk_ai_pic_gen_env_index", "0");
            }

            @Override
            public void setValue(Object obj) {
                String envIndex = (String) obj;
                SettingsManager.getInstance().putString("qk_ai_pic_gen_env_index", envIndex);
            }
        }));
        // Same 0/1/2 index scheme, stored separately for OSS image uploads.
        devMenuGroup.addItem(new env.DevMenuItem("Oss图片上传环境 (0:正式 1:预发 2:测试)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return SettingsManager.getInstance().getString("qk_ai_pic_gen_oss_upload_env_index", "0");
            }

            @Override
            public void setValue(Object obj) {
                String envIndex = (String) obj;
                SettingsManager.getInstance().putString("qk_ai_pic_gen_oss_upload_env_index", envIndex);
            }
        }));
        devMenuGroup.addItem(new env.DevMenuItem("生图结果页错误debug弹窗", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // When the key was never written, the toggle defaults to on for unofficial
                // releases or when FeatureFlags.DEBUG_FLAG is set.
                return Boolean.valueOf(SettingsManager.getInstance().getBoolean("qk_ai_pic_gen_debug_level", ReleaseConfig.isUnofficialRelease() || FeatureFlags.DEBUG_FLAG));
            }

            @Override
            public void setValue(Object obj) {
                SettingsManager.getInstance().putBoolean("qk_ai_pic_gen_debug_level", (Boolean) obj);
            }
        }));
        // Security API environment index, also "0" when unset; nothing here maps it to a server.
        devMenuGroup.addItem(new env.DevMenuItem("ai studio 安审接口环境", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return SettingsManager.getInstance().getString("qk_ai_studio_security_env_index", "0");
            }

            @Override
            public void setValue(Object obj) {
                String envIndex = (String) obj;
                SettingsManager.getInstance().putString("qk_ai_studio_security_env_index", envIndex);
            }
        }));
        devMenuGroup.addItem(new env.DevMenuItem("kmp接口环境 ( 1:测试 2:预发  03:正式 默认:3)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                // Unlike the other entries, this one defaults to an empty string, so an untouched
                // setting reads back as empty.
                return SettingsManager.getInstance().getString("qk_ai_studio_kmp_env_index", "");
            }

            @Override
            public void setValue(Object obj) {
                String envIndex = (String) obj;
                // Empty input is ignored entirely: neither the stored index nor ServerConfig
                // changes.
                if (!TextUtils.isEmpty(envIndex)) {
                    SettingsManager.getInstance().putString("qk_ai_studio_kmp_env_index", envIndex);
                    Environment environment = Environment.PROD;
                    // match starts at 65535 as a no-match marker; the hash switch narrows the
                    // input to "1" (hash 49) or "2" (hash 50), and equals confirms the actual
                    // string.
                    char match = 65535;
                    switch (envIndex.hashCode()) {
                        case 49:
                            if (envIndex.equals("1")) {
                                match = 0;
                                break;
                            }
                            break;
                        case 50:
                            if (envIndex.equals("2")) {
                                match = 1;
                                break;
                            }
                            break;
                    }
                    // "1" selects TEST and "2" selects PRE; any other text, such as "3" or "03",
                    // leaves PROD.
                    if (match == 0) {
                        environment = Environment.TEST;
                    } else if (match == 1) {
                        environment = Environment.PRE;
                    }
                    // The environment is applied on every non-empty write, not only when it
                    // differs from the previous one.
                    ServerConfig.INSTANCE.setEnvironment(environment);
                }
            }
        }));
        return devMenuGroup;
    }
}
