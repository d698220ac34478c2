/*
 * Builds the full-screen video subtitle panel. It shows one of three sections: a chooser between
 * AI and external subtitles, a list of subtitle tracks, or an AI subtitle view. bindPlayerData
 * stores the player data and picks the section from getRetryTimes: 3 for the chooser, 2 for the
 * list, 1 for the AI view. From then on the subtitle switch shows or hides that section. User
 * actions leave the panel as numbered messages to the observer. Static helpers let the sibling
 * listener classes reach private fields and trigger loading, selection and settings changes.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.subtitle.IxvaTecManager;
import app.subtitle.SubtitleAiInfo;
import app.subtitle.SubtitleSettings;
import app.subtitle.SubtitleStats;
import app.subtitle.SubtitleUtils;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import util.pool2.MessageData;
import util.pool2.MessageHandler;
import settings.SettingsManager;
import collectionutil.CollectionUtils;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.subtitle.SubtitleDiffCallback;
import com.alrivik.feature.video.player.view.subtitle.SubtitleItemDecoration;
import com.alrivik.feature.video.player.view.subtitle.SubtitleListAdapter;
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitlePullStatus;
import com.alrivik.feature.video.player.view.subtitleai.VideoSubtitleAISettingView;
import com.alrivik.feature.video.player.view.subtitleai.VideoSubtitleAIView;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSubtitlePanel extends AbstractVideoPanel {

    /**
     * Receives every outgoing message. It is used without a null check, so setObserver must run
     * before bindPlayerData or any user action.
     */
    private MessageHandler observer;
    /**
     * Set by bindPlayerData. updatePanelVisibility and the switch-off path use it directly, so
     * binding must come before the switch is toggled.
     */
    private PlayerCallBackData playerData;
    /**
     * The subtitle from getSubtitleInfo at bind time. It is cleared when the switch turns off.
     * While it is null, font size changes are refused.
     */
    private VideoSubtitleInfo currentSubtitle;
    private Switch subtitleSwitch;
    private RecyclerView subtitleList;

    private SubtitleListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View aiAndExternalLayout;
    private Group switchGroup;

    private VideoSubtitleAIView aiView;
    private VideoSubtitleAISettingView aiSettingView;
    private View externalTitleLayout;
    private TextView closeButton;
    private TextView aiStatusText;
    private TextView externalStatusText;
    private View settingLayout;
    private Guideline listEndGuideline;
    private Guideline switchEndGuideline;

    /**
     * Inflates the layout into this view, finds every child view, restores the switch from the
     * saved setting and attaches the listeners. The list is visible and the close button hidden
     * exactly when the switch starts checked.
     */
    public VideoSubtitlePanel(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.video_subtitle_panel, this, true);
        setId(ViewId.FULL_VIDEO_SUBTITLE_PANEL.getId());
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        listEndGuideline = findViewById(R.id.guideline_video_subtitle_panel_list_end);
        switchEndGuideline = findViewById(R.id.guideline_video_subtitle_panel_switch_end);
        subtitleSwitch = findViewById(R.id.switch_video_subtitle_panel);
        subtitleList = findViewById(R.id.rv_video_subtitle_panel);
        closeButton = findViewById(R.id.tv_video_subtitle_panel_close);
        switchGroup = findViewById(R.id.group_video_subtitle_panel_switch);
        aiView = findViewById(R.id.video_subtitle_panel_ai_view);
        aiAndExternalLayout = findViewById(R.id.ll_video_subtitle_panel_ai_and_external);
        aiStatusText = findViewById(R.id.tv_video_subtitle_panel_ai_status);
        externalStatusText = findViewById(R.id.tv_video_subtitle_panel_external_status);
        settingLayout = findViewById(R.id.ll_video_subtitle_panel_setting);
        aiSettingView = findViewById(R.id.video_subtitle_panel_setting_view);
        externalTitleLayout = findViewById(R.id.fl_video_subtitle_panel_external_subtitle_title);

        // The saved state is applied before the change listener is attached, so this call does not
        // run the switch handler.
        subtitleSwitch.setChecked(SubtitleUtils.isSubtitleSwitchEnabled());
        subtitleList.setVisibility(subtitleSwitch.isChecked() ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(subtitleSwitch.isChecked() ? View.GONE : View.VISIBLE);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new SubtitleListAdapter(new SubtitleDiffCallback());
        subtitleList.setAdapter(adapter);
        subtitleList.setLayoutManager(layoutManager);
        subtitleList.addItemDecoration(new SubtitleItemDecoration());
        // With a fixed size, RecyclerView does not re-measure itself each time the list contents
        // change.
        subtitleList.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = subtitleList.getItemAnimator();
        // Change animations are turned off so a row updated in place is redrawn directly. The cast
        // assumes the list still uses the default animator.
        if (itemAnimator != null) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Making the panel clickable lets it take taps on its empty areas instead of passing them
        // to views underneath.
        setClickable(true);
        // On each toggle, the handler saves the setting and sends message 300039 with the new
        // state under key 89. It then updates the visible section, reports an open or close stat
        // if data is bound, and records use time for the current subtitle.
        subtitleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsManager.getInstance().setBoolean("VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", isChecked);
            MessageData messageData = MessageData.obtain();
            messageData.put(89, isChecked);
            observer.handleMessage(300039, messageData, null);
            messageData.recycle();
            // The switch already holds the new state here, so this shows or hides the section that
            // matches the retry-times mode.
            updatePanelVisibility();
            if (playerData != null) {
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(playerData);
                params.putAll(SubtitleStats.buildBaseStats(playerData));
                StatAgent.onEvent(isChecked ? VideoStatKeys.VideoToolSubtitlePanelOpen : VideoStatKeys.VideoToolSubtitlePanelClose, params);
            }
            if (currentSubtitle != null) {
                SubtitleUtils.updateUseTime(currentSubtitle, playerData, isChecked);
            }
            // Turning the switch off removes the AI submit record for this title, clears the list
            // selection (-1), forgets the current subtitle and clears the AI language choice.
            // playerData must be non-null on this path.
            if (!isChecked) {
                IxvaTecManager.INSTANCE.removeSubmitRecord(playerData.getSourceTitle());
                adapter.setSelectedPosition(-1);
                currentSubtitle = null;
                aiView.clearLanguageSelection();
            }
        });
        // The helper listener classes get this panel and reach its private state through the
        // static accessors below.
        adapter.setListener(new VideoSubtitlePanelSettingListener(this));
        subtitleList.addOnScrollListener(new VideoSubtitlePanelCallback(this));
        settingLayout.setOnClickListener(new VideoSubtitlePanelClickListener(this));
        aiView.setOnSelectListener(new VideoSubtitleAIViewListener(this));
        // Lets the AI view show or hide the switch row. The lambda returns null because the
        // callback type expects a return value.
        aiView.setSwitchGroupVisibilityController(visibility -> {
            switchGroup.setVisibility(visibility);
            return null;
        });
        VideoSubtitleSettingListener settingListener = new VideoSubtitleSettingListener(this);
        VideoSubtitleCheckedChangeListener checkedChangeListener = new VideoSubtitleCheckedChangeListener(this);
        aiSettingView.setSettingListeners(settingListener, checkedChangeListener);

        // A second AI setting view is optional in the layout. When it exists, it gets the same two
        // listener instances as the first.
        VideoSubtitleAISettingView aiSettingView2 = findViewById(R.id.subtitle_ai_setting_view);
        if (aiSettingView2 != null) {
            aiSettingView2.setSettingListeners(settingListener, checkedChangeListener);
        }

        View topBack = findViewById(R.id.tv_video_subtitle_panel_external_subtitle_title);
        topBack.setOnClickListener(new VideoSubtitlePanelRefreshClickListener(this));
    }

    /**
     * Builds a new AI subtitle (type 4) for the given languages and stores it as the selected
     * subtitle. It then sends 300031 and 310010 to the observer and clears the list selection. An
     * empty targetLanguage means no translation: for example, source "en" with target "" gives
     * target "en" and translate type 0. Otherwise translateType is kept.
     */
    public static void loadIxvaTec(VideoSubtitlePanel panel, String sourceLanguage, String targetLanguage, int translateType) {
        VideoSubtitleInfo subtitle = new VideoSubtitleInfo();
        SubtitleAiInfo aiInfo = new SubtitleAiInfo();
        subtitle.aiInfo = aiInfo;
        subtitle.subtitleType = 4;
        subtitle.loadStartTime = System.currentTimeMillis();
        aiInfo.setSourceLanguage(sourceLanguage);
        // 未指定目标语言时，目标语言与源语言相同
        aiInfo.setTargetLanguage(!StringUtils2.isEmpty(targetLanguage) ? targetLanguage : sourceLanguage);
        aiInfo.setStatusText(ResourceUtil.getString(R.string.video_subtitle_ai_load_success));
        aiInfo.setTranslateType(StringUtils2.isEmpty(targetLanguage) ? 0 : translateType);
        panel.playerData.setSelectedSubtitle(subtitle);
        panel.observer.handleMessage(300031, null, null);
        panel.observer.handleMessage(310010, null, null);
        panel.adapter.setSelectedPosition(-1);
    }

    /**
     * These static accessors let the sibling listener classes in this package read the panel's
     * private fields.
     */
    static VideoSubtitleAISettingView getAiSettingView(VideoSubtitlePanel panel) {
        return panel.aiSettingView;
    }

    static VideoSubtitleAIView getAiView(VideoSubtitlePanel panel) {
        return panel.aiView;
    }

    static View getAiAndExternalLayout(VideoSubtitlePanel panel) {
        return panel.aiAndExternalLayout;
    }

    static PlayerCallBackData getPlayerData(VideoSubtitlePanel panel) {
        return panel.playerData;
    }

    static Group getSwitchGroup(VideoSubtitlePanel panel) {
        return panel.switchGroup;
    }

    // 通知外部拉取更多字幕，按返回结果显示加载状态
    static void loadMoreSubtitles(VideoSubtitlePanel panel) {
        MessageData result = MessageData.obtain();
        // The observer fills result. A true value under key 26 means a pull has started, so the
        // list footer shows the loading state. A missing key counts as false.
        panel.observer.handleMessage(300037, null, result);
        if ((Boolean) MessageData.getValue(result, 26, Boolean.FALSE)) {
            panel.adapter.setPullStatus(VideoSubtitlePullStatus.LOADING);
        }
        result.recycle();
    }

    /**
     * Saves the adapter's visible list into the old current subtitle and restarts its load time,
     * then always sends 300031. Only when switchSubtitle is true does it store the new subtitle as
     * selected and send 300032.
     */
    static void onSubtitleSelected(VideoSubtitlePanel panel, VideoSubtitleInfo subtitle, boolean switchSubtitle) {
        VideoSubtitleInfo current = panel.currentSubtitle;
        if (current != null) {
            if (panel.adapter != null) {
                current.visibleSubtitles = panel.adapter.getCurrentList();
            } else {
                // With no adapter, the old subtitle's list is emptied instead, which requires
                // visibleSubtitles to be non-null.
                current.visibleSubtitles.clear();
            }
            panel.currentSubtitle.loadStartTime = System.currentTimeMillis();
        }
        panel.observer.handleMessage(300031, null, null);
        if (switchSubtitle) {
            panel.playerData.setSelectedSubtitle(subtitle);
            panel.observer.handleMessage(300032, null, null);
        }
    }

    /**
     * These static wrappers over the private show methods can be called from the listener classes
     * and from the click handlers below.
     */
    static void openIxvaTecView(VideoSubtitlePanel panel, PlayerCallBackData playerData, boolean reportLaguage) {
        panel.showIxvaTecView(playerData, reportLaguage);
    }

    static void openAiAndExternalPanel(VideoSubtitlePanel panel, PlayerCallBackData playerData) {
        panel.showAiAndExternalPanel(playerData);
    }

    static void openSubtitleList(VideoSubtitlePanel panel, PlayerCallBackData playerData, boolean externalSubtitlesLoaded, boolean reportSubtitleMenu) {
        panel.showSubtitleList(playerData, externalSubtitlesLoaded, reportSubtitleMenu);
    }

    /**
     * Saves the offset in SubtitleSettings and sends it to the observer as message 300045 under
     * key 94.
     */
    static void setSubtitleTimeOffset(VideoSubtitlePanel panel, long offset) {
        SubtitleSettings.getInstance().setDelayTime(offset);
        MessageData messageData = MessageData.obtain();
        messageData.put(94, offset);
        panel.observer.handleMessage(300045, messageData, null);
        messageData.recycle();
    }

    /**
     * There are three cases. With no current subtitle, or one with a fixed font size, message
     * 29020 carries a fixed prompt under key 6 and nothing is saved. Otherwise the size is saved
     * in SubtitleSettings and sent as message 300044 under key 93.
     */
    static void setSubtitleFontSize(VideoSubtitlePanel panel, int fontSize) {
        VideoSubtitleInfo current = panel.currentSubtitle;
        if (current == null) {
            MessageData messageData = MessageData.obtain();
            messageData.put(6, "\u8bf7\u5148\u9009\u62e9\u4e00\u4e2a\u5b57\u5e55");
            panel.observer.handleMessage(29020, messageData, null);
        } else if (current.fixedFontSize) {
            MessageData messageData = MessageData.obtain();
            messageData.put(6, "\u5f53\u524d\u5b57\u5e55\u6682\u4e0d\u652f\u6301\u8c03\u6574\u5b57\u4f53\u5927\u5c0f");
            panel.observer.handleMessage(29020, messageData, null);
        } else {
            SubtitleSettings.getInstance().setTextSize(fontSize);
            MessageData messageData = MessageData.obtain();
            messageData.put(93, fontSize);
            panel.observer.handleMessage(300044, messageData, null);
            messageData.recycle();
        }
    }

    /**
     * Shows the AI/external chooser and hides the list, the AI view, the settings view and the
     * external title bar. Each call re-attaches the back, AI and external click handlers, which
     * capture the given playerData.
     */
    private void showAiAndExternalPanel(@NonNull PlayerCallBackData playerData) {
        switchGroup.setVisibility(View.VISIBLE);
        aiAndExternalLayout.setVisibility(View.VISIBLE);
        aiSettingView.setVisibility(View.GONE);
        externalTitleLayout.setVisibility(View.GONE);
        subtitleList.setVisibility(View.GONE);
        aiView.setVisibility(View.GONE);
        // Going back from the AI view rebuilds this chooser with the same player data.
        aiView.setOnBackListener(() -> {
            showAiAndExternalPanel(playerData);
            return null;
        });
        findViewById(R.id.ll_video_subtitle_panel_ai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIxvaTecView(VideoSubtitlePanel.this, playerData, true);
            }
        });

        findViewById(R.id.ll_video_subtitle_panel_external).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The external entry opens the list with the external title bar, without the
                // switch row, and without menu reporting.
                openSubtitleList(VideoSubtitlePanel.this, playerData, true, false);
            }
        });
        // The status row follows the active subtitle. An AI subtitle shows the AI generation
        // status, an external one shows its file name, and with no active subtitle both texts are
        // cleared and the settings row is hidden.
        VideoSubtitleInfo subtitle = playerData.getActiveSubtitle();
        if (subtitle != null) {
            settingLayout.setVisibility(View.VISIBLE);
            if (subtitle.isIxvaTec()) {
                aiStatusText.setText(aiView.getGenerateStatusText());
                externalStatusText.setText("");
            } else {
                aiStatusText.setText("");
                // A blank file name clears the external status text.
                if (StringUtils2.isNotBlank(subtitle.fileName)) {
                    externalStatusText.setText(subtitle.fileName);
                } else {
                    externalStatusText.setText("");
                }
            }
        } else {
            aiStatusText.setText("");
            externalStatusText.setText("");
            settingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the subtitle list, with the external title bar and without the switch row when
     * externalSubtitlesLoaded is true. It submits a menu built from the player's subtitles,
     * selects the active subtitle and scrolls to it, then posts stat work through ThreadManager.
     */
    private void showSubtitleList(@NonNull PlayerCallBackData playerData, boolean externalSubtitlesLoaded, boolean reportSubtitleMenu) {
        switchGroup.setVisibility(externalSubtitlesLoaded ? View.GONE : View.VISIBLE);
        aiAndExternalLayout.setVisibility(View.GONE);
        aiSettingView.setVisibility(View.GONE);
        subtitleList.setVisibility(View.VISIBLE);
        externalTitleLayout.setVisibility(externalSubtitlesLoaded ? View.VISIBLE : View.GONE);
        aiView.setVisibility(View.GONE);
        List<VideoSubtitleInfo> subtitleInfoList = SubtitleUtils.buildSubtitleMenu(playerData.getSubtitleList(), reportSubtitleMenu);
        // An empty or null menu leaves the previously submitted list on screen.
        if (!CollectionUtils.isEmpty(subtitleInfoList)) {
            adapter.submitList(subtitleInfoList);
            adapter.notifyDataSetChanged();
        }

        // The active subtitle comes from the bound player data, not from the parameter.
        VideoSubtitleInfo subtitle = this.playerData.getActiveSubtitle();
        int selectedPosition = -1;
        if (subtitle != null && subtitleInfoList != null && !subtitleInfoList.isEmpty()) {
            // indexOf depends on VideoSubtitleInfo equality. When the active subtitle is not in
            // the menu it returns -1, and the adapter keeps its previous selection.
            selectedPosition = subtitleInfoList.indexOf(subtitle);
            if (selectedPosition < subtitleInfoList.size() && selectedPosition >= 0) {
                adapter.setSelectedPosition(selectedPosition);
            }
        } else {
            adapter.setSelectedPosition(-1);
        }

        // Scrolls only when the selected row is not fully visible. For example, with rows 0 to 5
        // fully visible and row 9 selected, row 9 is moved to the top at offset 0. If no row is
        // fully visible, last is -1, so any selected row triggers a scroll.
        if (selectedPosition != -1) {
            // 如果默认选中成功，滚动到选中的位置
            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            if (selectedPosition < firstVisible || selectedPosition > lastVisible) {
                subtitleList.scrollToPosition(selectedPosition);
                layoutManager.scrollToPositionWithOffset(selectedPosition, 0);
            }
        }
        // Format stats and the page report are built later on the ThreadManager queue, reading the
        // bound player data when they run.
        ThreadManager.post(2, () -> {
            SubtitleStats.buildFormatStats(this.playerData, subtitleInfoList);
            VideoStatReporter.reportPageExtra(this.playerData);
        });
    }

    // 预览加载AI字幕界面
    private void showIxvaTecView(@NonNull PlayerCallBackData playerData, boolean reportLaguage) {
        // Unlike the other two show methods, this one leaves the switch row's visibility to the AI
        // view.
        aiAndExternalLayout.setVisibility(View.GONE);
        aiSettingView.setVisibility(View.GONE);
        subtitleList.setVisibility(View.GONE);
        aiView.setVisibility(View.VISIBLE);
        aiView.updateSwitchGroupState(reportLaguage, true);
        // The exposure stat, tagged with the current AI status label, is skipped if no player data
        // is bound when the task runs.
        ThreadManager.post(2, () -> {
            PlayerCallBackData data = this.playerData;
            if (data == null) {
                return;
            }
            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
            params.put("show_type", IxvaTecManager.INSTANCE.getStatusLabel());
            StatAgent.onExposure(VideoStatKeys.VideoToolIxvaTecPanel, params);
        });
    }

    /**
     * Stores the player data and passes it to the AI view, then sets the AI languages and restores
     * the switch. It opens the section chosen by getRetryTimes; any value other than 3, 2 or 1
     * opens none. Finally it applies the switch state to that section.
     */
    public void bindPlayerData(@NonNull PlayerCallBackData playerData) {
        this.playerData = playerData;
        this.currentSubtitle = playerData.getSubtitleInfo();
        String extraJson = playerData.getExtraJson();
        aiView.bindCallBackData(this.playerData);
        VideoSubtitleInfo subtitle = this.currentSubtitle;
        VideoSubtitleInfo selectedSubtitle = playerData.getSelectedSubtitle();
        // A selected AI subtitle takes priority over the current subtitle as the source of the
        // languages.
        if (selectedSubtitle != null && selectedSubtitle.isIxvaTec() && selectedSubtitle.aiInfo != null) {
            subtitle = playerData.getSelectedSubtitle();
        }

        if (subtitle != null && subtitle.isIxvaTec() && subtitle.aiInfo != null) {
            // Equal source and target mean no translation, so an empty target is passed. For
            // example, source "en" and target "en" become ("en", "").
            String targetLanguage = subtitle.aiInfo.getSourceLanguage().equals(subtitle.aiInfo.getTargetLanguage()) ? "" : subtitle.aiInfo.getTargetLanguage();
            aiView.setLanguages(subtitle.aiInfo.getSourceLanguage(), targetLanguage);
        } else {
            aiView.clearLanguageSelection();
        }

        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject jsonObject = new JSONObject(extraJson);
                jsonObject.optString("scene_pdir_fid");
            } catch (JSONException ignored) {
            }
        }
        // The listener is already attached at this point, so if the saved value differs from the
        // switch, this also runs the switch handler. That handler saves the value and messages the
        // observer.
        subtitleSwitch.setChecked(SubtitleUtils.isSubtitleSwitchEnabled());
        switch (playerData.getRetryTimes()) {
            case 3:
                showAiAndExternalPanel(playerData);
                break;
            case 2:
                showSubtitleList(playerData, false, true);
                break;
            case 1:
                showIxvaTecView(playerData, false);
                break;
        }
        updatePanelVisibility();
    }

    /**
     * Applies the switch state to the section chosen by the retry-times mode. In mode 3 the
     * chooser is rebuilt or hidden; in mode 2 the list is shown or hidden; in mode 1 the AI view
     * is shown and refreshed, or hidden. In every case the close button is visible exactly when
     * the switch is off.
     */
    private void updatePanelVisibility() {
        boolean isChecked = subtitleSwitch.isChecked();
        switch (playerData.getRetryTimes()) {
            case 3:
                if (isChecked) {
                    showAiAndExternalPanel(playerData);
                } else {
                    aiAndExternalLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                subtitleList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 1:
                if (isChecked) {
                    aiView.setVisibility(View.VISIBLE);
                    aiView.updateSwitchGroupState(false, false);
                } else {
                    aiView.setVisibility(View.GONE);
                }
                break;
        }
        closeButton.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * The list guideline always sits at the end edge. Only the switch guideline moves: 30 dp from
     * the end when shown from the bottom, 50 dp otherwise.
     */
    @Override
    public void requestPanelFocus() {
        if (showFrom == ShowFrom.Bottom) {
            listEndGuideline.setGuidelineEnd(0);
            switchEndGuideline.setGuidelineEnd(DimenUtil.dpToPx(30.0F));
        } else {
            listEndGuideline.setGuidelineEnd(0);
            switchEndGuideline.setGuidelineEnd(DimenUtil.dpToPx(50.0F));
        }
    }

    /**
     * When shown from the bottom, the panel is 384 dp tall and full width. Otherwise it is full
     * height and 330 dp wide, as set in getPanelWidth.
     */
    @Override
    public int getPanelHeight() {
        return showFrom == ShowFrom.Bottom ? DimenUtil.dpToPx(384.0F) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        return showFrom == ShowFrom.Bottom ? ViewGroup.LayoutParams.MATCH_PARENT : DimenUtil.dpToPx(330.0F);
    }

    /**
     * Must be called before bindPlayerData, because binding can run the switch handler, which
     * sends a message.
     */
    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }

    /**
     * Before binding it does nothing. After binding it always resets the list footer to normal.
     * When the selection changed, it copies the player's list, cuts everything from the first
     * type-3 entry onward, appends the new subtitles and rebuilds the menu. For example, [A, B,
     * X3, Y3] with new [Z] becomes [A, B, Z]. If the new list is empty, the menu is rebuilt from
     * the player's list as it is.
     */
    public void mergeExternalSubtitles(boolean selectedSubtitleChanged, @NonNull List<VideoSubtitleInfo> subtitles) {
        if (playerData == null) {
            return;
        }
        adapter.setPullStatus(VideoSubtitlePullStatus.NORMAL);
        if (selectedSubtitleChanged) {
            List<VideoSubtitleInfo> subtitlesOld = playerData.getSubtitleList();
            if (!CollectionUtils.isEmpty(subtitles)) {
                // Only this copy is edited; the player's own list is not changed.
                List<VideoSubtitleInfo> updatedList = new ArrayList<>(subtitlesOld);
                int pos = -1;
                // Only the first type-3 entry matters, and null entries are skipped.
                for (int i = 0; i < updatedList.size(); i++) {
                    VideoSubtitleInfo subtitleInfo = updatedList.get(i);
                    if (subtitleInfo != null && subtitleInfo.subtitleType == 3) {
                        pos = i;
                        break;
                    }
                }
                if (pos >= 0) {
                    // Clearing the sublist drops only the tail from pos onward.
                    updatedList.subList(pos, updatedList.size()).clear();
                }
                updatedList.addAll(subtitles);
                subtitlesOld = updatedList;
            }
            List<VideoSubtitleInfo> newList = SubtitleUtils.buildSubtitleMenu(subtitlesOld, true);
            // An empty rebuilt menu leaves the old list on screen.
            if (!CollectionUtils.isEmpty(newList)) {
                adapter.submitList(newList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
