/*
 * Lets the user set the web page mask strength. A WebpageMaskView is placed under the window's
 * content and starts from the stored "web_mask_alpha" value, 30 when unset. It reports changes to
 * a BgdViewContract built with this window. The package-level static helpers give that listener
 * access to the current alpha and to the mask view.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.view.settingview.darkmode.WebpageMaskView;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;

import settings.SettingsManager;

/**
 * 网页蒙版设置页面
 */
public class WebpageMaskSettingWindow extends DefaultSettingWindow {

    private WebpageMaskView maskView;
    private int maskAlpha;

    public WebpageMaskSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);

        getTitleBar().getBarLayout().setBackgroundColor(Color.TRANSPARENT);

        maskView = new WebpageMaskView(getContext());
        maskView.setSettingViewCallback(this);
        // The mask view goes into the FrameLayout two levels above the content layer. Index 0
        // draws it behind that frame's other children, and it fills the frame. The assertion
        // checks the parent's type before the cast.
        Logger2.assertTrue(getContentLayer().getParent().getParent() instanceof FrameLayout);
        ((FrameLayout) getContentLayer().getParent().getParent()).addView(maskView.getSettingView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        maskAlpha = SettingsManager.getInstance().getInt("web_mask_alpha", 30);
        maskView.setMaskRange(60);
        maskView.setMaskAlpha(maskAlpha);
        maskView.setListener(new BgdViewContract(this));
        setWindowNickName("WebpageMaskSettingWindow");
    }

    static int getMaskAlpha(WebpageMaskSettingWindow window) {
        return window.maskAlpha;
    }

    static WebpageMaskView getMaskView(WebpageMaskSettingWindow window) {
        return window.maskView;
    }

    /**
     * Updates only the field; it neither saves the setting nor changes the mask view.
     */
    static void setMaskAlpha(WebpageMaskSettingWindow window, int maskAlpha) {
        window.maskAlpha = maskAlpha;
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.dark_mode_setting_webpage_mask);
    }

    /**
     * Item clicks are ignored on this page.
     */
    @Override
    public void onSettingItemClicked(SettingItemView baseSettingView, int position, Object params) {
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The mask view is themed after the window, only once it exists.
        if (maskView != null) {
            maskView.applyTheme();
        }
    }
}
