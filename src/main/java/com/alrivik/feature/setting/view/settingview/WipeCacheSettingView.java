package com.alrivik.feature.setting.view.settingview;

import android.content.Context;

import settingview.SettingView;

/**
 * A block of setting rows that sits inside a page's own layout (it does not scroll by itself).
 */
public class WipeCacheSettingView extends SettingView {

    public WipeCacheSettingView(Context context) {
        super(context);
    }
}
