/*
 * Shows the player's resolution choices in a vertical RecyclerView, with an optional tip row for
 * an "ai" entry. refreshPanel cleans the player data's resolution list when needed, decides the
 * tip's visibility, gives the adapter the display list, marks the current resolution and records a
 * stat event. Taps on list items reach the static selectResolution through the adapter listener,
 * which sends messages to the observer and records a change stat. Taps on the tip send their own
 * message. setObserver must run before any item tap, because selectResolution calls the observer
 * without a null check.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionPanelConfig;
import com.alrivik.feature.video.player.resolution.ResolutionUtils;
import com.alrivik.feature.video.player.view.resolution.SpacingItemDecoration2;
import com.alrivik.feature.video.player.view.resolution.VideoResolutionAdapter;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import ai.resolution.tip.ResolutionStatsUtils;
import collection.CollectionUtils;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

import java.util.HashMap;
import java.util.List;

public class VideoResolutionPanel extends AbstractVideoPanel  {

    private MessageHandler observer;
    private ImageView tipIcon;
    private TextView tipText;
    private RecyclerView recyclerView;
    private View tipClickArea;
    private Group tipGroup;
    private VideoResolutionAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PlayerCallBackData playerData;

    public VideoResolutionPanel(@NonNull Context context) {
        super(context);
        // Inflating with attach true makes the layout's views children of this panel, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.video_resolution_panel_new2, this, true);
        setId(ViewId.FULL_RESOLUTION_PANEL.getId());
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tipText = findViewById(R.id.tv_video_resolution_panel_tip);
        tipIcon = findViewById(R.id.iv_video_resolution_panel_tip);
        tipClickArea = findViewById(R.id.view_video_resolution_panel_tip);
        tipGroup = findViewById(R.id.group_video_resolution_panel_tip);
        recyclerView = findViewById(R.id.rv_video_resolution_panel);
        tipIcon.setImageDrawable(ResourceUtil.getDrawable("video_player_tips_question.png"));
        // The group ties the tip text and icon together so one visibility call shows or hides
        // both; the separate click area is left out of the group.
        tipGroup.setReferencedIds(new int[]{
                R.id.tv_video_resolution_panel_tip,
                R.id.iv_video_resolution_panel_tip
        });
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new VideoResolutionAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration2(DimenUtil.dp(10)));
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            ((DefaultItemAnimator)animator).setSupportsChangeAnimations(false);
        }
        // The debounced wrapper keeps rapid repeat taps from sending message 10216 more than once.
        tipClickArea.setOnClickListener(new DebouncedClickListener((view) -> {
            if (observer != null) {
                observer.handleMessage(10216, null, null);
            }
        }));
        adapter.setListener(new VideoResolutionPanelAdapterListener(this));
    }

    static MessageHandler getObserver(VideoResolutionPanel panel) {
        return panel.observer;
    }

    static PlayerCallBackData getPlayerData(VideoResolutionPanel panel) {
        return panel.playerData;
    }

    @Override
    public void requestPanelFocus() {

    }

    /**
     * Replaces the stored data and moves the selection, but does not rebuild the list;
     * refreshPanel does that.
     */
    public void setPlayerData(@NonNull PlayerCallBackData data) {
        this.playerData = data;
        selectCurrentResolution(data);
    }

    @Override
    public int getPanelWidth() {
        return showFrom == ShowFrom.Bottom ? LayoutParams.MATCH_PARENT : DimenUtil.dp(264);
    }

    @Override
    public int getPanelHeight() {
        return showFrom == ShowFrom.Bottom ? DimenUtil.dp(375) : LayoutParams.MATCH_PARENT;
    }

    public void refreshPanel(@NonNull PlayerCallBackData data) {
        List<Resolution> list = data.getResolutionList();
        boolean hasEmptyTitle = false;
        // Filtering runs when any non-null item has an empty display title, e.g. titles "HD" and
        // "" trigger it, while "HD" and "SD" leave the list untouched.
        if (!CollectionUtils.isEmpty(list)) {
            for (Resolution resolution : list) {
                if (resolution != null && TextUtils.isEmpty(resolution.getDisplayTitle())) {
                    hasEmptyTitle = true;
                    break;
                }
            }
        } else {
            // an empty list is filtered as well
            hasEmptyTitle = true;
        }
        if (hasEmptyTitle) {
            // The filtered list is written back into the player data, so the caller's object
            // changes and every later read sees the filtered list.
            list = ResolutionUtils.filterResolutions(data, data.getResolutionList());
            data.setResolutionList(list);
        }
        playerData = data;
        list = data.getResolutionList();
        if (CollectionUtils.isEmpty(list)) {
            tipGroup.setVisibility(View.GONE);
        } else {
            boolean contains = ResolutionUtils.containsName(list, "ai");
            String label = ResolutionPanelConfig.getInstance().getDisplayText(data.isLiveSource(), "ai");
            // The tip shows only when the list has an "ai" entry, the configured label for
            // non-live sources is non-empty, and the source is not live.
            if (!contains || TextUtils.isEmpty(label) || data.isLiveSource()) {
                tipGroup.setVisibility(View.GONE);
            } else {
                tipGroup.setVisibility(View.VISIBLE);
                String title = ResourceUtil.getString(R.string.video_resolution_panel_tip);
                tipText.setText(String.format("%s%s", title, label));
            }
        }
        // The adapter gets the display list, which is computed separately from the list held in
        // the player data.
        list = ResolutionUtils.getDisplayResolutions(data);
        // An empty display list also empties the adapter.
        adapter.setResolutions(list);
        selectCurrentResolution(data);
        HashMap<String,String> statKvs = VideoStatReporter.buildPlayerParams(data);
        statKvs.putAll(ResolutionStatsUtils.getResolutionStatsForChange(data));
        StatAgent.trackSimpleEventWithMap(VideoStatKeys.VideoToolResolutionPanel, statKvs);
    }

    /**
     * Matches by name against the player data's list and takes the first match; if nothing matches
     * or there is no current resolution, the adapter keeps its previous selection.
     */
    private void selectCurrentResolution(@NonNull PlayerCallBackData data) {
        List<Resolution> list = data.getResolutionList();
        Resolution currentResolution = data.getCurrentResolution();
        int selectIndex = -1;
        if (!CollectionUtils.isEmpty(list) && currentResolution != null) {
            for (int i = 0; i < list.size(); i++) {
                Resolution item = list.get(i);
                if (item != null && TextUtils.equals(currentResolution.getName(), item.getName())) {
                    selectIndex = i;
                    break;
                }
            }
        }
        if (selectIndex < 0) {
            return;
        }
        adapter.setSelectedIndex(selectIndex);
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }

    /**
     * Always sends message 10028 first. Only when reported is true does it also send 10076
     * carrying the resolution under key 22, recycle that data and record a change stat; the stat
     * is skipped when no player data has been set.
     */
    static void selectResolution(VideoResolutionPanel panel, Resolution resolution, boolean reported) {
        panel.observer.handleMessage(10028, null, null);
        if (reported) {
            MessageData messageData = MessageData.obtain();
            messageData.put(22, resolution);
            panel.observer.handleMessage(10076, messageData, null);
            messageData.recycle();
            if (panel.playerData == null) {
                return;
            }
            HashMap<String,String> statKvs = VideoStatReporter.buildPlayerParams(panel.playerData);
            statKvs.putAll(ResolutionStatsUtils.getResolutionChangeStats(panel.playerData, resolution));
            StatAgent.trackEventWithMap(VideoStatKeys.VideoToolResolutionPanelChange, statKvs);
        }
    }
}
