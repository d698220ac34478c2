package com.alrivik.feature.setting.view.window;

import com.alrivik.feature.setting.view.settingview.darkmode.WebpageMaskView;

import settings.SettingsManager;

/**
 * Slider listener of the web page mask page: keeps the picked alpha on the window and saves it
 * under the key the window reads it from.
 */
class BgdViewContract implements WebpageMaskView.OnMaskAlphaChangedListener {

    private final WebpageMaskSettingWindow window;

    BgdViewContract(WebpageMaskSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onMaskAlphaChanged(int alpha) {
        WebpageMaskSettingWindow.setMaskAlpha(window, alpha);
        SettingsManager.getInstance().setInt("web_mask_alpha", alpha);
    }
}
