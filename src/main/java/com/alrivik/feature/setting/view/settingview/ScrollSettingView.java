package com.alrivik.feature.setting.view.settingview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import settingview.SettingView;

/**
 * A setting body that scrolls: the rows sit in a vertical scroll view, which is what the window
 * adds to its content layer.
 */
public class ScrollSettingView extends SettingView {

    private final ScrollView scrollView;

    public ScrollSettingView(Context context) {
        super(context);
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getSettingView() {
        return scrollView;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }
}
