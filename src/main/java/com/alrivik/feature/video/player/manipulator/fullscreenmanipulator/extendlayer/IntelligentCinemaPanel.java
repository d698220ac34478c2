/*
 * A full-screen panel where the user picks a video resolution and an audio effect. It shows two
 * recyclers either as three-column grids anchored at the bottom or as single horizontal rows
 * centered on screen, depending on showFrom. refreshData normalises the resolution list, fills
 * both adapters, marks the current resolution and reports an exposure stat, while bindData only
 * stores the data and re-marks the selection. A video pick comes back through
 * IntelligentCinemaResolutionListener into the static onResolutionSelected, which messages the
 * observer and reports a click stat, so setObserver has to run before any selection arrives.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionUtils;
import com.alrivik.feature.video.player.view.resolution.IntelligentCinemaAudioAdapter;
import com.alrivik.feature.video.player.view.resolution.IntelligentCinemaResolutionAdapter;
import com.alrivik.feature.video.player.view.resolution.SpacingItemDecoration;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import ai.resolution.tip.ResolutionStatsUtils;

import app.sysinfo.DimenUtil;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import collection.CollectionUtils;

import cms.CmsUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IntelligentCinemaPanel extends AbstractVideoPanel {

    private RecyclerView audioRecycler;
    private RecyclerView videoRecycler;
    /**
     * Three-column grids used only when the panel shows from the bottom; requestPanelFocus swaps
     * them in place of the linear managers.
     */
    private GridLayoutManager audioGridLayoutManager;
    private GridLayoutManager videoGridLayoutManager;

    /**
     * Horizontal single-row managers, installed by the constructor and restored by
     * requestPanelFocus for any showFrom other than Bottom.
     */
    private LinearLayoutManager audioLinearLayoutManager;
    private LinearLayoutManager videoLinearLayoutManager;

    private IntelligentCinemaResolutionAdapter videoAdapter;
    private IntelligentCinemaAudioAdapter audioAdapter;

    private LinearLayout rootLayout;
    private LinearLayout audioPanelLayout;
    private LinearLayout videoPanelLayout;

    /**
     * Receives every selection message; stays null until setObserver is called, and
     * onResolutionSelected dereferences it without a check.
     */
    private MessageHandler observer;
    /**
     * Latest data passed to bindData or refreshData; onResolutionSelected reads it to build the
     * click stat.
     */
    private PlayerCallBackData playerData;

    /**
     * Cached item sizes, zero until first computed; each pair is computed at most once per panel,
     * so later width, height or list-size changes do not resize items.
     */
    private int bottomItemWidth;
    private int bottomItemHeight;
    private int sideItemWidth;
    private int sideItemHeight;
    /**
     * -1 means the layout's own audio bottom margin has not been captured yet; the first
     * requestPanelFocus saves it so the side layout can restore it after the bottom layout
     * overwrote it.
     */
    private int sideAudioBottomMargin = -1;

    public IntelligentCinemaPanel(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.video_resolution_intelligent_cinema_panel, this, true);
        setId(ViewId.FULL_RESOLUTION_PANEL.getId());
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout = findViewById(R.id.llt_intelligent_cinema_root);
        videoRecycler = findViewById(R.id.rv_video_resolution_panel);
        audioRecycler = findViewById(R.id.rv_audio_resolution_panel);

        videoPanelLayout = findViewById(R.id.llt_video_resolution_panel);
        audioPanelLayout = findViewById(R.id.llt_audio_resolution_panel);
        videoGridLayoutManager = new GridLayoutManager(getContext(), 3);
        audioGridLayoutManager = new GridLayoutManager(getContext(), 3);
        videoLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        videoAdapter = new IntelligentCinemaResolutionAdapter();
        videoRecycler.setAdapter(videoAdapter);
        videoRecycler.setNestedScrollingEnabled(false);
        // Starts in the row layout, matching the CENTER gravity set below.
        videoRecycler.setLayoutManager(videoLinearLayoutManager);
        videoRecycler.addItemDecoration(new SpacingItemDecoration(DimenUtil.dpToPx(5)));

        audioLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        audioAdapter = new IntelligentCinemaAudioAdapter();
        audioRecycler.setNestedScrollingEnabled(false);
        audioRecycler.setAdapter(audioAdapter);
        audioRecycler.setLayoutManager(audioLinearLayoutManager);
        audioRecycler.addItemDecoration(new SpacingItemDecoration(DimenUtil.dpToPx(5)));
        rootLayout.setGravity(Gravity.CENTER);

        // The listener holds this panel and calls back through the static helpers below.
        videoAdapter.setListener(new IntelligentCinemaResolutionListener(this));
    }

    /**
     * Static accessor so the listener class can reach the private observer.
     */
    static MessageHandler getObserver(IntelligentCinemaPanel panel) {
        return panel.observer;
    }

    /**
     * Sends message 10028 on every selection, and only when the resolution actually changed also
     * sends 10076 carrying the new resolution under key 22 and reports a change stat.
     */
    static void onResolutionSelected(IntelligentCinemaPanel panel, Resolution resolution, boolean resolutionChanged) {
        panel.observer.handleMessage(10028, null, null);
        if (resolutionChanged) {
            // Pooled message object; it is returned to the pool as soon as handleMessage returns.
            MessageData msgData = MessageData.obtain();
            msgData.put(22, resolution);
            panel.observer.handleMessage(10076, msgData, null);
            msgData.recycle();
            PlayerCallBackData playerData = panel.playerData;
            if (playerData != null && resolution != null) {
                List<Resolution> list = playerData.getResolutionList();
                Resolution target = playerData.getCurrentResolution();
                // The stat is skipped when the stored data has no list or no current resolution;
                // the newly chosen resolution is passed separately to getResolutionChangeStats.
                if (!(list == null || target == null)) {
                    Map<String, String> params = VideoStatReporter.buildPlayerParams(playerData);
                    Map<String, String> resolutionChangeStats;
                    resolutionChangeStats = ResolutionStatsUtils.getResolutionChangeStats(playerData, resolution);
                    params.putAll(resolutionChangeStats);

                    // Joins all names with pipes, e.g. names 1080P, 720P, 480P give
                    // "1080P|720P|480P" and resolution_num "3".
                    StringBuilder builder = new StringBuilder();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Resolution item = list.get(i);
                        builder.append(item.getName());
                        if (i < size - 1) {
                            builder.append("|");
                        }
                    }
                    params.put("resolution_list", builder.toString());
                    params.put("resolution_num", String.valueOf(size));

                    VideoAnthologyVideoInfo.Audio audioInfo = playerData.getAudioInfo();
                    // is_dolby is "yes" only when the audio type is dolby_eac3 and the chosen
                    // resolution is not m3u8.
                    boolean hasDolbyAudio = false;
                    if (audioInfo != null) {
                        if ("dolby_eac3".equals(audioInfo.getType())) {
                            hasDolbyAudio = true;
                            if (resolution.isM3u8()) {
                                hasDolbyAudio = false;
                            }
                        }
                    }
                    params.put("is_dolby", hasDolbyAudio ? "yes" : "no");

                    StatAgent.statClick(VideoStatKeys.VideoToolResolutionPanelChange, params);
                }
            }
        }
    }

    @Override
    public void setShowFrom(ShowFrom showFrom) {
        // Changing the side immediately re-lays out the panel.
        this.showFrom = showFrom;
        requestPanelFocus();
    }

    @Override
    public void requestPanelFocus() {
        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoPanelLayout.getLayoutParams();
        LinearLayout.LayoutParams audioParams = (LinearLayout.LayoutParams) audioPanelLayout.getLayoutParams();
        // Nothing is changed if either panel has no layout params yet.
        if (null == videoParams || null == audioParams) return;
        if (sideAudioBottomMargin < 0) {
            sideAudioBottomMargin = audioParams.bottomMargin;
        }
        if (showFrom == ShowFrom.Bottom) {
            // Bottom items split the device width less 84dp into three columns with a 105:70
            // width-to-height ratio, e.g. width 1080 at density 3: (1080 − 252) / 3 = 276 wide, 70
            // × 276 / 105 = 184 high, all in integer arithmetic.
            if (bottomItemWidth <= 0) {
                int deviceWidth = ScreenMetrics.INSTANCE.getDeviceWidth();
                int panelWidth = deviceWidth - DimenUtil.dpToPx(84);
                int itemWidth = panelWidth / 3;
                if (itemWidth > 0) {
                    bottomItemWidth = itemWidth;
                    bottomItemHeight = 70 * itemWidth / 105;
                }
            }
            int margin = DimenUtil.dpToPx(27);

            videoParams.leftMargin = margin;
            videoParams.rightMargin = margin;
            audioParams.leftMargin = margin;
            audioParams.rightMargin = margin;

            // Bottom mode uses twice the side margin (54dp) under the audio panel; side mode
            // restores the captured value.
            audioParams.bottomMargin = margin * 2;

            audioAdapter.setItemSize(bottomItemWidth, bottomItemHeight);
            videoAdapter.setItemSize(bottomItemWidth, bottomItemHeight);
            // Swapping layout managers is what switches between grid and single-row presentation.
            videoRecycler.setLayoutManager(videoGridLayoutManager);
            audioRecycler.setLayoutManager(audioGridLayoutManager);
            rootLayout.setGravity(Gravity.BOTTOM);
        } else {
            if (sideItemHeight <= 0) {
                int deviceHeight = ScreenMetrics.INSTANCE.getDeviceHeight();
                // Split the usable height across the items, counting at least five
                int count = videoAdapter.getItemCount();
                count = Math.max(count, 5);
                deviceHeight = deviceHeight - DimenUtil.dpToPx(186);
                int panelHeight = deviceHeight / count;
                if (panelHeight > 0) {
                    sideItemHeight = 70 * panelHeight / 105;
                    sideItemWidth = panelHeight;
                }
            }
            int margin = 70;
            margin = DimenUtil.dpToPx(margin);
            videoParams.leftMargin = margin;
            videoParams.rightMargin = margin;
            audioParams.leftMargin = margin;
            audioParams.rightMargin = margin;
            audioParams.bottomMargin = sideAudioBottomMargin;
            audioAdapter.setItemSize(sideItemWidth, sideItemHeight);
            videoAdapter.setItemSize(sideItemWidth, sideItemHeight);

            videoRecycler.setLayoutManager(videoLinearLayoutManager);
            audioRecycler.setLayoutManager(audioLinearLayoutManager);
            // Item sizes changed, so both rows are re-measured.
            videoRecycler.requestLayout();
            audioRecycler.requestLayout();

            rootLayout.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public int getPanelWidth() {
        // The panel always fills its parent in both directions.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Does not refresh the adapters; only stores the data and re-marks the selected item.
     */
    public void bindData(@NonNull PlayerCallBackData data) {
        playerData = data;
        applyResolutionSelection(data);
    }

    public void refreshData(@NonNull PlayerCallBackData data) {
        List<Resolution> resolutionList = data.getResolutionList();
        // The list is re-filtered when it is empty or any non-null entry lacks a display title;
        // the filtered list is written back into the passed data.
        boolean autoTrial = CollectionUtils.isEmpty(resolutionList);
        if (!autoTrial) {
            for (Resolution resolution : resolutionList) {
                if (resolution != null && TextUtils.isEmpty(resolution.getDisplayTitle())) {
                    autoTrial = true;
                    break;
                }
            }
        }
        if (autoTrial) {
            List<Resolution> list = ResolutionUtils.filterResolutions(data, data.getResolutionList());
            data.setResolutionList(list);
        }
        playerData = data;
        List<Resolution> resolutions = ResolutionUtils.getDisplayResolutions(data);
        if (!CollectionUtils.isEmpty(resolutions)) {
            // The adapter shows resolutions in reverse order. applyResolutionSelection relies on
            // this when mapping the selected index.
            Collections.reverse(resolutions);
        }
        // An empty panel list also empties the adapter.
        videoAdapter.setResolutions(resolutions);
        // Audio items are hidden by passing null when the current resolution is m3u8, or when the
        // data has a Dolby Vision resolution and the CMS flag, default true, is on.
        audioAdapter.setSelectedEffect(data.getAudioEffect());
        Resolution resolution = data.getCurrentResolution();
        boolean isBlack = resolution != null && resolution.isM3u8();
        boolean isBlack2 = data.hasDolbyVisionResolution() && CmsUtil.getBoolean("video_hide_dolby_audio_when_dolby_vision", true);
        if (isBlack || isBlack2) {
            audioAdapter.refreshItems(null);
        } else {
            audioAdapter.refreshItems(data.getAudioInfo());
        }
        applyResolutionSelection(data);
        reportResolutionPanel(playerData);
    }

    private void applyResolutionSelection(@NonNull PlayerCallBackData data) {
        List<Resolution> resolutionList = ResolutionUtils.getDisplayResolutions(data);
        Resolution selected = data.getCurrentResolution();
        // If the current resolution is missing or not found, index stays 0 and the first adapter
        // item is marked.
        int index = 0;
        if (!CollectionUtils.isEmpty(resolutionList) && selected != null) {
            int size = resolutionList.size();
            for (int i = 0; i < size; i++) {
                Resolution item = resolutionList.get(i);
                if (item != null && TextUtils.equals(selected.getName(), item.getName())) {
                    // The adapter shows the list in reverse order
                    index = size - 1 - i;
                    break;
                }
            }
        }
        if (index < 0) {
            return;
        }
        videoAdapter.setSelectedIndex(index);
    }

    /**
     * Reports one exposure stat per refresh, with the full list, current display title and
     * available sound effects.
     */
    private void reportResolutionPanel(PlayerCallBackData data) {
        List<Resolution> resolutionList = data.getResolutionList();
        VideoAnthologyVideoInfo.Audio audioInfo = data.getAudioInfo();
        Resolution selected = data.getCurrentResolution();
        // No stat without a list or a current resolution.
        if (resolutionList == null || selected == null) {
            return;
        }
        Map<String, String> params = VideoStatReporter.buildPlayerParams(data);
        StringBuilder builder = new StringBuilder();
        int listSize = resolutionList.size();
        for (int i = 0; i < listSize; i++) {
            builder.append(resolutionList.get(i).getName());
            if (i < listSize - 1) {
                builder.append("|");
            }
        }
        params.put("resolution_list", builder.toString());
        params.put("resolution_num", String.valueOf(listSize));
        params.put("resolution_name", selected.getDisplayTitle());
        boolean hasDolbyAudio = false;
        StringBuilder soundListBuilder = new StringBuilder();
        // sound_list always holds four fixed labels, and a fifth is appended only for dolby_eac3
        // audio; unlike the click stat, is_dolby here ignores whether the resolution is m3u8.
        soundListBuilder.append("标准音效");
        soundListBuilder.append("|");
        soundListBuilder.append("清晰人声");
        soundListBuilder.append("|");
        soundListBuilder.append("超重低音");
        soundListBuilder.append("|");
        soundListBuilder.append("立体环绕");
        if (audioInfo != null) {
            if ("dolby_eac3".equals(audioInfo.getType())) {
                soundListBuilder.append("|");
                soundListBuilder.append("杜比音效");
                hasDolbyAudio = true;
            }
        }
        params.put("sound_list", soundListBuilder.toString());
        params.put("is_dolby", hasDolbyAudio ? "yes" : "no");
        StatAgent.statExposure(VideoStatKeys.VideoToolResolutionPanel, params);
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }

    /**
     * Only audio item clicks go to this listener; video clicks go through the listener set in the
     * constructor.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        audioAdapter.setItemClickListener(clickListener);
    }
}
