package com.alrivik.feature.setting.view.settingview;

import android.content.Context;

/**
 * Body of a full setting page: its rows in a scrolling list.
 */
public class MainSettingView extends ScrollSettingView {

    public MainSettingView(Context context) {
        super(context);
    }
}
