package com.alrivik.feature.setting.controller;

import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineEntry;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.setting.SgsSettingHelper;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.ui.prodialog.ListDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;
import app.toolbox.SwipeGestureSwitch;
import message.EventDispatcher;
import message.MessageIds;
import presenter.BasePresenter;
import settings.SettingsManager;

/**
 * Presenter of a common settings page; the page's rows report to the setting controller by id.
 */
public class SettingPresenter implements BasePresenter {
    private DefaultSettingWindow window;

    public SettingPresenter(SettingPresenterListener settingPresenterListener) {
    }

    public SettingPresenter() {
    }

    /** The page this presenter serves; it gets the presenter through setPresenter. */
    public void attachWindow(DefaultSettingWindow settingWindow) {
        window = settingWindow;
    }

    /** The swipe-gesture row: the same on/off list as the toolbox's swipe-gesture entry. */
    public void onSwipeGestureClick() {
        ArrayList<String> options = new ArrayList<>();
        options.add(ResourceUtil.getString(R.string.common_window_swipe_gesture_swich_disable));
        options.add(ResourceUtil.getString(R.string.common_window_swipe_gesture_swich_enable));
        int selectedIndex = SettingsManager.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true) ? 1 : 0;
        ListDialog dialog = new ListDialog(AppContextHolder.getActivityContext(), false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.common_window_swipe_gesture_swich));
        dialog.setItems(options, selectedIndex);
        dialog.setOnItemSelectedListener(new SwipeGestureSwitch());
        dialog.show();
    }

    /** The SGS-status row: the two-choice SGS dialog, opened from the settings page. */
    public void onSgsStatusClick() {
        SgsSettingHelper.showSgsSettingDialog(null, "setting");
    }

    /** The user-agent row: the UA setting page, the same message the toolbox menu sends. */
    public void onUserAgentClick() {
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_UA_SETTING, 0, 0, new String[]{"setting"});
    }

    /**
     * Value shown on the search-engine row: the default engine has its own label (the one the row
     * is created with), any other engine shows its name.
     */
    public String getSearchEngineName() {
        if (SearchEngineManager.instance.getCurrentEngineType() == 0) {
            return ResourceUtil.getString(R.string.common_search_engine_quark);
        }
        return SearchEngineManager.instance.getCurrentEngine().getName();
    }

    /**
     * The search-engine row: the known engines as a list with the current one checked (labelled as
     * getSearchEngineName labels them); picking one makes it the current engine.
     */
    public void onSearchEngineClick() {
        List<SearchEngineEntry> engines = SearchEngineManager.instance.getEngines();
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < engines.size(); i++) {
            String name = engines.get(i).getName();
            options.add(i == 0 ? ResourceUtil.getString(R.string.common_search_engine_quark) : name);
        }
        ListDialog dialog = new ListDialog(AppContextHolder.getActivityContext(), false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.common_search_engine));
        dialog.setItems(options, SearchEngineManager.instance.getCurrentEngineType());
        dialog.setOnItemSelectedListener(index -> SearchEngineManager.instance.setCurrentEngineType(index));
        dialog.show();
    }

    /** The download-path row: the download settings page, where the directory is chosen. */
    public void onDownloadPathClick() {
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DOWNLOAD_SETTING);
    }

    /**
     * Value shown on the search-mode row. No search-mode state exists apart from the engine choice, so
     * the row shows the current search engine (as the search-engine row does).
     */
    public String getSearchModeName() {
        return getSearchEngineName();
    }

    /** The search-mode row: the same engine list as {@link #onSearchEngineClick()}. */
    public void onSearchModeClick() {
        onSearchEngineClick();
    }
}
