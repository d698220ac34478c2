package com.alrivik.feature.setting.controller;

import com.alrivik.feature.setting.view.window.FontSizeSettingWindow;

import adblock.FoxyManager;
import presenter.BasePresenter;
import settings.SettingsManager;

/**
 * Applies the size picked on the font-size page to the web core settings and stores it, as the
 * font-size voice command does.
 */
public class FontSizeSettingPresenter implements BasePresenter, FontSizeSettingWindow.FontSizeListener {
    private FontSizeSettingWindow window;

    public void attachWindow(FontSizeSettingWindow fontSizeSettingWindow) {
        window = fontSizeSettingWindow;
        if (window != null) {
            window.setFontSizeListener(this);
        }
    }

    @Override
    public void onFontSizeSelected(int fontSize) {
        FoxyManager.getInstance().setFontSize(fontSize);
        SettingsManager.getInstance().setInt("setting_font_size", fontSize);
    }

    @Override
    public int getCurrentFontSize() {
        return FoxyManager.getInstance().getFontSize();
    }
}
