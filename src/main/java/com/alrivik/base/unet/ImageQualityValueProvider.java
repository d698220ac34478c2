/*
 * Chooses the page image quality as a Long holding an enum ordinal. When the named boolean setting
 * is on and no network is connected it returns the no-image level, otherwise full colour.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.ucweb.common.util.network.NetworkUtil;

import settings.SettingsManager;

public final class ImageQualityValueProvider implements UnetSettingValue.BasicValueProvider {
    public final UNetSettings settings;

    public ImageQualityValueProvider(UNetSettings unetSettings) {
        this.settings = unetSettings;
    }

    @Override // com.uc.base.net.unet.impl.UnetSettingValue$BasicValueProvider
    public final Object getValue(String paramName) {
        SettingsManager instance = SettingsManager.getInstance();
        if (instance.getBoolean(paramName, false)) {
            // 无网络时不加载图片
            if (!NetworkUtil.isNetworkConnected()) {
                return Long.valueOf(UNetSettings.PageImageQuality.ImageQualityNoImage.ordinal());
            }
        }
        // Reached when the setting is off or absent, or when the network is connected.
        return Long.valueOf(UNetSettings.PageImageQuality.ImageQualityFullColor.ordinal());
    }
}
