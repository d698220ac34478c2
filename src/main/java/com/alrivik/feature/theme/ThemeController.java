package com.alrivik.feature.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Message;

import com.bririlin.browser.R;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import app.context2.AppContextHolder;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import app.prefs2.SharedPrefs;
import app.theme.ThemeResourcePath;
import event.EventDispatcher2;
import event.NotificationIds;
import message.EventDispatcher;
import message.MessageIds;
import settings.SettingsManager;

/**
 * Switches the app's theme: the transparent (wallpaper) theme on and off, and day or night as the
 * setting "setting_night_mode_default_close" keeps it. The theme path is kept where
 * ThemeResourcePath reads it; after each switch the wallpaper is set up anew and the theme change
 * goes out to the subscribers of NotificationIds.THEME_CHANGED. The settings' theme mode row asks for
 * light, dark or the system's choice ("setting_system_current_theme_mode" 0, 1, 2).
 */
public class ThemeController extends BaseController {

    private static final String THEME_TRANSPARENT = "theme/transparent/";
    private static final String THEME_DEFAULT = "theme/default/";

    public ThemeController() {
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (MessageIds.MSG_SWITCH_TO_TRANSPARENT_THEME == what) {
            switchTheme(THEME_TRANSPARENT);
        } else if (MessageIds.MSG_SWITCH_FROM_TRANSPARENT_THEME == what) {
            switchTheme(THEME_DEFAULT);
        } else if (MessageIds.SWITCH_NIGHT_MODE == what || MessageIds.SWITCH_DAY_MODE == what) {
            SettingsManager.getInstance().setBoolean("setting_night_mode_default_close",
                    MessageIds.SWITCH_NIGHT_MODE == what);
            applyNightMode();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (NotificationIds.NIGHT_MODE_CHANGED == what) {
            applyNightMode();
        } else if (NotificationIds.THEME_MODE_SELECT == what) {
            showThemeModeMenu();
        }
    }

    private void showThemeModeMenu() {
        ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(getContext());
        adapter.clearItems();
        adapter.addTextItem(ResourceUtil.getString(R.string.dialog_light_mode), 0);
        adapter.addTextItem(ResourceUtil.getString(R.string.dialog_dark_mode), 1);
        adapter.addTextItem(ResourceUtil.getString(R.string.dialog_follow_system_mode), 2);
        ContextMenuManager.getInstance().show(getContext(), new ContextMenuListener() {
            @Override
            public void onContextMenuItemClick(ContextMenuItem item, Object data) {
                onThemeModeSelected(item.getItemId());
            }

            @Override
            public void onContextMenuHide() {
            }

            @Override
            public void onContextMenuShow() {
            }
        });
    }

    private void onThemeModeSelected(int mode) {
        boolean systemNight = (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        SettingsManager.getInstance().setInt("setting_system_current_theme_mode", mode);
        SettingsManager.getInstance().setBoolean("setting_night_mode_default_close", mode == 1 || (mode == 2 && systemNight));
        applyNightMode();
        EventDispatcher.getInstance().sendMessage(MessageIds.REFRESH_DARK_MODE_SETTING);
    }

    private void switchTheme(String themePath) {
        SharedPrefs.putStringIn(AppContextHolder.getAppContext(), "17559D239201FC83", "472A0366C15AD605", themePath);
        onThemeChanged();
    }

    /** Puts the kept day or night choice into the configuration the resources are read with. */
    private void applyNightMode() {
        boolean night = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", false);
        int mode = night ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        setUiMode(AppContextHolder.getAppContext(), mode);
        setUiMode(getContext(), mode);
        onThemeChanged();
    }

    private static void setUiMode(Context context, int nightMode) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | nightMode;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void onThemeChanged() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SETUP_WALLPAPER);
        EventDispatcher2.getInstance().sendNotification(NotificationIds.THEME_CHANGED);
    }
}
