/*
 * Sets the home QR-scan icon and tints it by theme: on a custom wallpaper it uses the default icon
 * color when the wallpaper is light and the reverse color otherwise, an untinted theme gets color
 * 0, and every other theme gets the default icon color.
 */
package com.alrivik.brivanix.operation;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.homepage.HomeCmsSwitches;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 首页扫码图标着色
 */
public class HomeQrcodeScanIconBinder {

    public static void applyQrcodeScanIcon(@NonNull ImageView iconView) {
        final Drawable qrcodeIcon = ResourceUtil.getDrawable("home_qrcode_scan_ai.png");
        iconView.setImageDrawable(qrcodeIcon);
        if (ResourceUtil.isCustomWallpaper()) {
            iconView.setColorFilter(ResourceUtil.isLightWallpaper() ? ResourceUtil.getColor("default_iconcolor") : ResourceUtil.getColor("default_icon_reverse_color"));
        } else if (ResourceUtil.isUntintedTheme()) {
            iconView.setColorFilter(0);
        } else {
            iconView.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
        }
        // Checked last, so the festival red at full alpha replaces any tint chosen above.
        if (HomeCmsSwitches.isFestivalStyleEnabled()) {
            iconView.setColorFilter(ResourceUtil.getColorWithAlpha("Warning_Red", 1f));
        }
    }
}
