/*
 * Presenter for the video settings page. On bind it logs the current long-press speed and
 * mini-pull setting; after that it turns row actions into stored settings plus statistics events.
 * The speed dialog builds its options from the player's maximum speed and keeps them in
 * speedOptions, which onItemSelected indexes, so a pick refers to the list last shown. The
 * play-style dialog and the three switches write their setting keys directly. Dialogs and
 * refreshes cast the view to View and to VideoSettingWindow, so it must be both.
 */
package com.alrivik.feature.setting.controller;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.setting.view.widget.SelectItemDialog;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView;
import com.alrivik.feature.setting.view.window.VideoSettingWindow;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.video.web.WebMediaPlayerManager;
import com.alrivik.ui.prodialog.ListDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.floatvideo.FloatingVideoHelper;

import app.video.VideoUtil;

import settings.SettingsManager;

import statdef.VideoSettingStatDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoSettingPresenter implements VideoSettingListener, ListDialog.OnItemSelectedListener {
    /**
     * Set by bindView. It must be non-null before any dialog or refresh call, because those calls
     * cast it.
     */
    private VideoSettingViewListener view;
    /**
     * Options from the last speed dialog, in display order. It stays null until showSpeedDialog
     * runs, a case onItemSelected checks for.
     */
    private PlaySpeedConfig[] speedOptions;

    public void bindView(VideoSettingViewListener videoSettingViewListener) {
        view = videoSettingViewListener;
        if (videoSettingViewListener != null) {
            // Gives the view this presenter in return. This is skipped for a null view, but the
            // bind-time stats below still run.
            videoSettingViewListener.setPresenter(this);
        }
        PlaySpeedConfig current = VideoUtil.getLongPressSpeedState();
        HashMap hashMap = new HashMap();
        hashMap.put("speed", String.valueOf(current.getSpeed()));
        StatAgent.trackSimpleEventWithMap(VideoSettingStatDef.LONG_PRESS_SPEED, hashMap);
        boolean enable = SettingsManager.getInstance().getBoolean("web_video_floating_mini_pull_to_little_win", true);
        // The map is reused for the second event; clearing it drops the speed entry first.
        hashMap.clear();
        hashMap.put("statue", enable ? "yes" : "no");
        StatAgent.trackSimpleEventWithMap(VideoSettingStatDef.MINI_PULL_TO_LITTLE_WIN, hashMap);
    }

    public void showSpeedDialog() {
        List itemDatas = new ArrayList();
        PlaySpeedConfig currentSpeed = VideoUtil.getLongPressSpeedState();
        int defaultMode = PlaySpeedHelper.DEFAULT_MODE;
        float maxSpeed = VideoUtil.getMaxPlaySpeed();
        // The options offered depend on the highest speed the player supports
        if (maxSpeed < PlaySpeedConfig.FIVE_X.getSpeed()) {
            // A maximum at or above TRIPLE's speed but below FIVE_X's gives five options topped by
            // TRIPLE. A lower maximum gives four options from DOUBLE down, and FIVE_X or more
            // gives all seven.
            if (maxSpeed >= PlaySpeedConfig.TRIPLE.getSpeed()) {
                this.speedOptions = new PlaySpeedConfig[]{
                        PlaySpeedConfig.TRIPLE,
                        PlaySpeedConfig.DOUBLE,
                        PlaySpeedConfig.ONE_POINT_TWO,
                        PlaySpeedConfig.NORMAL,
                        PlaySpeedConfig.POINT_EIGHT
                };
            } else {
                this.speedOptions = new PlaySpeedConfig[]{
                        PlaySpeedConfig.DOUBLE,
                        PlaySpeedConfig.ONE_POINT_TWO,
                        PlaySpeedConfig.NORMAL,
                        PlaySpeedConfig.POINT_EIGHT
                };
            }
        } else {
            this.speedOptions = new PlaySpeedConfig[]{
                    PlaySpeedConfig.FIVE_X,
                    PlaySpeedConfig.FOUR_X,
                    PlaySpeedConfig.TRIPLE,
                    PlaySpeedConfig.DOUBLE,
                    PlaySpeedConfig.ONE_POINT_TWO,
                    PlaySpeedConfig.NORMAL,
                    PlaySpeedConfig.POINT_EIGHT
            };
        }
        // Stays -1 when the stored speed equals none of the options, for example a speed above the
        // current maximum. In that case -1 is passed to setItems.
        int checkedIndex = -1;
        for (int i = 0; i < this.speedOptions.length; i += 1) {
            // The item id equals the option's position i in speedOptions.
            UI4ItemSelectListView.ItemData itemData = new UI4ItemSelectListView.ItemData(i, "",
                    this.speedOptions[i].getLabel() + ResourceUtil.getString(R.string.video_setting_itme_speed_fix));
            Drawable drawableSet = this.speedOptions[i].buildIcon();
            ResourceUtil.transformDrawable(drawableSet);
            itemData.setIcon(drawableSet);
            itemData.setIconColorName("default_maintext_gray");
            itemDatas.add(itemData);
            if (currentSpeed.getSpeed() == this.speedOptions[i].getSpeed()) {
                checkedIndex = i;
            }
        }

        // Needs bindView to have set a View, because the dialog takes its context from it.
        SelectItemDialog selectItemDialog = new SelectItemDialog(((View) view).getContext(), false, UI4SmallSelectItemView.class);
        selectItemDialog.setItems(itemDatas, checkedIndex);
        selectItemDialog.setShowTitle(false);
        // This presenter is the listener, so the pick comes back to onItemSelected, which indexes
        // the speedOptions built just above.
        selectItemDialog.setOnItemSelectedListener(this);
        selectItemDialog.show();
    }

    @Override
    public void onItemSelected(int index) {
        PlaySpeedConfig[] playSpeedOptions = this.speedOptions;
        // Skips the update when no speed dialog has been built yet.
        if (playSpeedOptions != null && playSpeedOptions.length >= index) {
            // Read before the write so the event can report both the old and the new speed.
            PlaySpeedConfig before = VideoUtil.getLongPressSpeedState();
            PlaySpeedConfig now = this.speedOptions[index];
            float speed = now.getSpeed();
            // The speed value is stored rather than the index, so the next dialog finds its
            // checked row by speed even if its option list differs.
            SettingsManager.getInstance().setFloat("video_long_press_play_speed", speed);
            ((VideoSettingWindow) view).loadSettingItems();
            HashMap hashMap = new HashMap();
            hashMap.put("before", String.valueOf(before.getSpeed()));
            hashMap.put("after", String.valueOf(now.getSpeed()));
            StatAgent.trackEventWithMap(VideoSettingStatDef.LONG_PRESS_SPEED, hashMap);
        }
    }

    public void showPlayStyleDialog() {
        List strings = new ArrayList();
        strings.add(ResourceUtil.getString(R.string.video_setting_itme_play_style_float));
        strings.add(ResourceUtil.getString(R.string.video_setting_itme_play_style_inner));
        // Row 0 is floating and row 1 is in-page; row 1 is checked when auto floating is off.
        int selectIndex = 0;
        if (FloatingVideoHelper.isAutoFloatingEnabled() ? false : true) {
            selectIndex = 1;
        }
        ListDialog listDialog = new ListDialog(((View) view).getContext(), false);
        listDialog.setTitle(ResourceUtil.getString(R.string.video_setting_itme_play_style_setting));
        listDialog.setItems(strings, selectIndex);
        // The click is routed through the static applyPlayStyle, with this presenter passed in.
        listDialog.setOnItemClickListener(index -> applyPlayStyle(this, index));
        listDialog.show();
    }

    public static void applyPlayStyle(VideoSettingPresenter presenter, int i) {
        boolean enableAutoFloating = true;
        // Only index 1 turns auto floating off; every other index, including 0, turns it on.
        if (i == 1) {
            enableAutoFloating = false;
        }
        SettingsManager.getInstance().setBoolean("web_video_play_style_auto_floating", enableAutoFloating);
        // Called after the setting is written, so anything it reads already sees the new style.
        WebMediaPlayerManager.getInstance().onPlayStyleChanged();
        ((VideoSettingWindow) presenter.view).loadSettingItems();
        HashMap<String, String> params = new HashMap<>();
        params.put("change", enableAutoFloating ? "floating" : "page");
        StatAgent.trackEventWithMap(VideoSettingStatDef.PLAY_STYLE_CHANGE, params);
    }

    /**
     * Writes the switch state and logs "open" or "close"; the page is not reloaded here.
     */
    public void setWifiAutoPlayOnSearch(boolean autoPlay) {
        SettingsManager.getInstance().setBoolean("video_wifi_auto_play_on_search_window", autoPlay);
        HashMap hashMap = new HashMap();
        hashMap.put("action", autoPlay ? "open" : "close");
        StatAgent.trackEventWithMap(VideoSettingStatDef.WIFI_AUTO_PLAY, hashMap);
    }

    /**
     * Same pattern as the Wi-Fi switch, with its own key and event.
     */
    public void setMobileAutoPlayOnSearch(boolean autoPlay) {
        SettingsManager.getInstance().setBoolean("video_mobile_auto_play_on_search_window", autoPlay);
        HashMap hashMap = new HashMap();
        hashMap.put("action", autoPlay ? "open" : "close");
        StatAgent.trackEventWithMap(VideoSettingStatDef.MOBILE_AUTO_PLAY, hashMap);
    }

    /**
     * Writes the same key that bindView reads for its bind-time stat.
     */
    public void setMiniPullToLittleWin(boolean enable) {
        SettingsManager.getInstance().setBoolean("web_video_floating_mini_pull_to_little_win", enable);
        HashMap hashMap = new HashMap();
        hashMap.put("action", enable ? "open" : "close");
        StatAgent.trackEventWithMap(VideoSettingStatDef.MINI_PULL_TO_LITTLE_WIN, hashMap);
    }

    /**
     * Reloads the rows when the page comes back, so settings changed elsewhere show up.
     */
    public void onResume() {
        ((VideoSettingWindow) view).loadSettingItems();
    }

    // The setting controller's names for the members above.
    public void attachWindow(VideoSettingViewListener videoSettingViewListener) {
        // Binding also sends the two bind-time stat events, so each attach logs them again.
        bindView(videoSettingViewListener);
    }

    public void onSpeedClick() {
        showSpeedDialog();
    }

    public void onPlayStyleClick() {
        showPlayStyleDialog();
    }

    public void setFloatingPullEnabled(boolean enable) {
        setMiniPullToLittleWin(enable);
    }

    public void setWifiAutoPlay(boolean autoPlay) {
        setWifiAutoPlayOnSearch(autoPlay);
    }

    public void setMobileAutoPlay(boolean autoPlay) {
        setMobileAutoPlayOnSearch(autoPlay);
    }
}
