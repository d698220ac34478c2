/*
 * Supplies fixed split-install identifiers to the Qigsaw base provider, and passes the mode flag
 * and dynamic feature list straight through from the generated QigsawConfig constants.
 */
package com.bririlin.browser;

import com.iqiyi.qigsaw.QigsawConfig;

import splits.BaseQigsawConfigProvider;

public class ShellQigsawConfigProvider extends BaseQigsawConfigProvider {
    @Override
    public String qigsawId() {
        return "10.0.0.141_20251107112406";
    }

    @Override
    public String versionName() {
        return "10.0.0.141";
    }

    @Override
    public boolean qigsawMode() {
        return QigsawConfig.QIGSAW_MODE;
    }

    @Override
    public String defaultSplitInfoVersion() {
        // Fixed default split-info version, returned unchanged on every call.
        return "10.0.0.141_1.0.0";
    }

    @Override
    public String[] dynamicFeatures() {
        return QigsawConfig.DYNAMIC_FEATURES;
    }

}
