package com.alrivik.feature.webwindow.addressbar;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import settings.SettingsManager;

/**
 * The address bar and toolbar style the user picked in the toolbar style dialog (or that the CMS switch
 * forced): 0 three buttons (classical), 1 five buttons (new), 2 voice, 3 toolbox home, 5 toolbox back.
 * Every reader below reads the same stored setting.
 */
public class AddressBarConfigs {

    private static final String KEY_TOOLBAR_STYLE = "setting_toolbar_style";

    private static final int DEFAULT_STYLE = 0;

    public static int getToolbarStyle() {
        return SettingsManager.getInstance().getInt(KEY_TOOLBAR_STYLE, DEFAULT_STYLE);
    }

    public static int getAddressBarStyle() {
        return getToolbarStyle();
    }

    public static int getStyle() {
        return getToolbarStyle();
    }

    public static int getBarStyle() {
        return getToolbarStyle();
    }

    public static int getConfig() {
        return getToolbarStyle();
    }

    public static int getToolbarType() {
        return getToolbarStyle();
    }

    public static int getAddressBarType() {
        return getToolbarStyle();
    }

    public static int getBarType() {
        return getToolbarStyle();
    }

    public static int getTabType() {
        return getToolbarStyle();
    }

    /** The style a new bar starts with before the user picks one. */
    public static int getDefault() {
        return DEFAULT_STYLE;
    }

    public static int getHeight() {
        return (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_height);
    }
}
