/*
 * Builds the Mtop developer menu group with two switches. The first changes the pre-release
 * environment live and records a flag. The second only stores a plain HTTP request preference.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ali.user.open.core.config.Environment;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.model.SettingFlags;
import app.prefs2.PrefsUtil;
import jaltalor.JaltaLorHelper;
import mtopconfig.MtopInstanceHolder;
import featureflags.FeatureFlags;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;

public class MtopDebugSettings {

    public static DevMenuGroup buildMtopSettings() {
        DevMenuGroup mtopGroup = new DevMenuGroup("Mtop", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        mtopGroup.addItem(new DevMenuItem("是否预发环境", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        return MtopInstanceHolder.isPrepareMtopEnv();
                    }

                    @Override
                    public void setValue(Object value) {
                        Boolean isPre = (Boolean) value;
                        // Records the choice as a flag, then applies it live. The unboxing means a
                        // null value throws before either step runs.
                        SettingFlags.setFlag("debug_use_prepare_mtop_env", isPre.booleanValue());
                        switchEnvironment(isPre);
                    }
                }, false, "ucquark"));

        mtopGroup.addItem(new DevMenuItem("Mtop明文请求（重启生效）",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Defaults to false when the preference has never been written.
                return PrefsUtil.getBoolean("mtop_request_is_http", false);
            }

            @Override
            public void setValue(Object o) {
                Boolean isHttp = (Boolean) o;
                PrefsUtil.putBoolean("mtop_request_is_http", isHttp);
            }
        }, false, "ucquark"));
        return mtopGroup;
    }

    /**
     * Keeps three pieces of state in step: the holder's environment flag, which the menu switch
     * reads back, a dirty mark on the feature flags, and the helper's environment field, PRE for
     * true and ONLINE otherwise.
     */
    public static void switchEnvironment(boolean pre) {
        MtopInstanceHolder.setPrepareMtopEnv(pre);
        FeatureFlags.setDirty(true);
        if (pre) {
            JaltaLorHelper.environment = Environment.PRE;
        } else {
            JaltaLorHelper.environment = Environment.ONLINE;
        }
    }
}
