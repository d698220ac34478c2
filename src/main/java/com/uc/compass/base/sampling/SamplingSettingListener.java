/*
 * Reapplies a sampling config when its setting changes: it ignores other keys, re-reads the
 * current string from Settings instead of using the passed value, and hands that string to
 * setConfig.
 */
package com.uc.compass.base.sampling;

import android.text.TextUtils;

import com.uc.compass.base.Settings;

public final class SamplingSettingListener implements Settings.IListener {

    public final BaseSampling sampling;

    public SamplingSettingListener(BaseSampling sampling) {
        this.sampling = sampling;
    }

    @Override
    public final void onSettingChange(String key, Object value, String type) {
        if (TextUtils.equals(sampling.configKey, key)) {
            String configValue = Settings.getInstance().getString(sampling.configKey);
            sampling.setConfig(configValue);
        }
    }
}
