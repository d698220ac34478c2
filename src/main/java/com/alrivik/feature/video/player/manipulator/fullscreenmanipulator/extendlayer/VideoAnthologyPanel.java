/*
 * Shows an episode list for the video player in one of two forms: a vertical list when the panel
 * comes from the bottom, and a horizontal strip otherwise. Both forms are fed the same list
 * through twin adapters. setPlayerData picks the form, marks the current episode and scrolls to
 * it, as long as it has a current episode and a non-empty list; setLorlaLor then replaces both
 * adapters' lists with each loaded result. Refresh and load-more requests go through
 * handleRefreshResult to VideoAnthologyManager. Item and anchor-button clicks are sent as numbered
 * messages to the MessageHandler from setObserver, and an auto-play switch in each form writes the
 * setting and toggles the anchor group.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.anthology.VideoAnthologyHelper;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyManager;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyHorizonLayout;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyLayout;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyPullRefreshView;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import lorlalor.AnthologyDiffCallback2;
import lorlalor.VideoAnthologyAdapter;
import lorlalor.VideoAnthologyHorizonAdapter;
import collection.CollectionUtils;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import settings.SettingsManager;
import app.sysinfo.DimenUtil;
import app.cyvenia.VideoAnchorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both adapters always receive the same list, but positions in the vertical adapter, the only one
 * given a header status, run one ahead of the horizontal adapter's.
 */
public class VideoAnthologyPanel extends AbstractVideoPanel {

    /**
     * Moved by requestPanelFocus to set the list's start inset and the switch's end inset for the
     * current ShowFrom.
     */
    private Guideline startGuideline;
    private Guideline endGuideline;
    private Guideline endSwitchGuideline;
    /**
     * Holds the set-anchor button; it is shown only when VideoAnchorManager finds the video
     * eligible and auto-play is on.
     */
    private Group anchorGroup;
    private SwitchCompat autoPodcastSwitch;
    private SwitchCompat autoPodcastSwitchHorizon;
    private VideoAnthologyLayout verticalContent;
    private VideoAnthologyHorizonLayout horizonContent;
    private ConstraintLayout verticalContainer;
    private ConstraintLayout horizonContainer;
    private RecyclerView verticalList;
    private RecyclerView horizonList;
    private VideoAnthologyAdapter adapter;
    private VideoAnthologyHorizonAdapter horizonAdapter;
    private View autoPodcastArea;
    /**
     * Null until setPlayerData runs; read by the stats calls, the eligibility checks and the
     * anchor click.
     */
    private PlayerCallBackData playerData;
    /**
     * Kept so setPlayerData can scroll with a zero offset, putting the current episode at the top
     * of the vertical list.
     */
    private LinearLayoutManager layoutManager;

    private MessageHandler observer;

    public VideoAnthologyPanel(@NonNull Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(
                R.layout.video_anthology_panel, this, true
        );
        setId(ViewId.FULL_VIDEO_ANTHOLOGY_PANEL.getId());
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        );
        this.startGuideline = findViewById(R.id.guideline_video_anthology_panel_start);
        this.endGuideline = findViewById(R.id.guideline_video_anthology_panel_end);
        this.endSwitchGuideline = findViewById(R.id.guideline_video_anthology_panel_end_switch);
        this.autoPodcastArea = findViewById(R.id.v_video_anthology_panel_auto_podcast_area);
        this.autoPodcastSwitch = findViewById(R.id.switch_video_anthology_panel_auto_podcast);
        this.autoPodcastSwitchHorizon = findViewById(R.id.switch_video_anthology_panel_auto_podcast_horizon);
        this.verticalContent = findViewById(R.id.layout_video_anthology_panel_content);
        this.horizonContent = findViewById(R.id.layout_video_anthology_panel_content_horizon);
        this.verticalList = findViewById(R.id.rv_video_anthology_panel);
        this.horizonList = findViewById(R.id.rv_video_anthology_panel_horizon);
        this.horizonContainer = findViewById(R.id.cl_video_anthology_panel_horizon);
        this.verticalContainer = findViewById(R.id.cl_video_anthology_panel_vertical);
        this.anchorGroup = findViewById(R.id.group_video_anthology_panel_set_anchor);

        // Both switches get their state here, before their listeners are attached below, so this
        // first setChecked does not run p or write the setting back.
        this.autoPodcastSwitch.setChecked(VideoAnthologyHelper.isAutoPodcastEnabled());
        this.autoPodcastSwitch.setThumbResource(R.drawable.video_common_switch_thumb);
        this.autoPodcastSwitch.setTrackResource(R.drawable.video_common_switch_track_background);
        this.autoPodcastSwitchHorizon.setChecked(VideoAnthologyHelper.isAutoPodcastEnabled());
        this.autoPodcastSwitchHorizon.setThumbResource(R.drawable.video_common_switch_thumb);
        this.autoPodcastSwitchHorizon.setTrackResource(R.drawable.video_subtitle_switch_track_background);

        this.verticalContent.setHeaderView(new VideoAnthologyPullRefreshView(getContext()));
        this.horizonContent.setHeaderView(new VideoAnthologyPullRefreshView(getContext()));

        this.layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        this.adapter = new VideoAnthologyAdapter(new AnthologyDiffCallback2());
        this.verticalList.setAdapter(this.adapter);
        this.verticalList.setLayoutManager(layoutManager);
        this.verticalList.setHasFixedSize(true);
        // With change animations off, rebinds from notifyDataSetChanged and selection updates are
        // not cross-faded; the cast relies on the RecyclerView keeping its default animator.
        RecyclerView.ItemAnimator animator = this.verticalList.getItemAnimator();
        if (animator != null) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        this.horizonList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.horizonAdapter = new VideoAnthologyHorizonAdapter(new AnthologyDiffCallback2());
        this.horizonList.setAdapter(this.horizonAdapter);
        this.horizonList.setHasFixedSize(true);

        TextView setAnchorButton = findViewById(R.id.tv_video_anthology_panel_set_anchor);
        setAnchorButton.setCompoundDrawablesWithIntrinsicBounds(
                ResourceUtil.getDrawable("video_set_anchor.png"), null, null, null
        );
        // Marks the show source as episode_list on playerData, sends 310020 to the observer, then
        // logs a click with the same from value; setPlayerData and setObserver must have run
        // before the button can be tapped.
        setAnchorButton.setOnClickListener(v -> {
            playerData.updateShowFrom("episode_list");
            observer.handleMessage(
                    310020,
                    null,
                    null
            );
            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(playerData);
            params.put("from", "episode_list");
            StatAgent.clickEvent(VideoStatKeys.VideoToolMovieHeaderEntry, params);
        });
        // Consumes clicks on the auto-play area so they do not fall through.
        this.autoPodcastArea.setOnClickListener(v -> {});
        // Both switches call p, and neither listener updates the other switch's checked state.
        this.autoPodcastSwitchHorizon.setOnCheckedChangeListener((v, isChecked) -> {
            p(isChecked);
        });
        this.autoPodcastSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            p(isChecked);
        });

        this.adapter.setListener(new VideoAnthologyPanelListener(this));
        this.horizonAdapter.setListener(new VideoAnthologyPanelCallback(this));

        // A vertical pull-refresh ignores its type and always takes the true branch of
        // handleRefreshResult.
        this.verticalContent.setRefreshListener(type -> handleRefreshResult(true));
        this.horizonContent.setRefreshListener(new VideoAnthologyHorizonListener(this));

        this.verticalList.addOnScrollListener(new VideoAnthologyPanelDismissTask(this));
        this.horizonList.addOnScrollListener(new VideoAnthologyPanelHideTask(this));
    }

    // Entry points used by the listener classes registered in the constructor.
    public static void onRefresh(VideoAnthologyPanel panel, boolean type) {
        // The type flag is ignored, so every refresh from a listener takes the true branch.
        panel.handleRefreshResult(true);
    }

    public static void onHorizonItemClick(VideoAnthologyPanel panel, int position, VideoAnthologyInfo info, boolean isAutoPlay) {
        // position is not used; the info object alone identifies the tapped episode.
        panel.onAnthologyItemClick(info, isAutoPlay);
    }

    public static void onVerticalItemClick(VideoAnthologyPanel panel, int position, VideoAnthologyInfo info, boolean isAutoPlay) {
        panel.onAnthologyItemClick(info, isAutoPlay);
    }

    static void loadMore(VideoAnthologyPanel panel, boolean hasMoreAfter) {
        // Passes the flag through, so only this path can reach the footer branch with false.
        panel.handleRefreshResult(hasMoreAfter);
    }

    /**
     * true resets the vertical header to NORMAL and calls loadMore(true). false asks the manager
     * whether more items follow: if so, both footers show Loading and loadMore(false) is called;
     * if not, both show NO_MORE and nothing is loaded.
     */
    private void handleRefreshResult(boolean hasMoreAfter) {
        if (hasMoreAfter) {
            this.adapter.setHeaderStatus(VideoAnthologyStatus.NORMAL);
            VideoAnthologyManager.getInstance().loadMore(true);
        } else {
            boolean hasMore = VideoAnthologyManager.getInstance().getHasMoreAfter();
            VideoAnthologyStatus status = hasMore ? VideoAnthologyStatus.Loading : VideoAnthologyStatus.NO_MORE;
            this.adapter.setFooterStatus(status);
            this.horizonAdapter.setFooterStatus(status);
            if (hasMore) {
                VideoAnthologyManager.getInstance().loadMore(false);
            }
        }
    }

    /**
     * Stores the auto-play flag under video_anthology_auto_podcast_enable, then updates the anchor
     * group. On enable, the group is shown only for an eligible video, and an exposure stat is
     * sent only while the horizontal form is visible. On disable, the group is always hidden. The
     * open or close click stat is sent only when playerData is set.
     */
    private void p(boolean enable) {
        SettingsManager.getInstance().setBoolean("video_anthology_auto_podcast_enable", enable);
        if (enable) {
            if (VideoAnchorManager.INSTANCE.isAnthologyEligible(this.playerData)) {
                anchorGroup.setVisibility(VISIBLE);
                if (horizonContainer.getVisibility() == VISIBLE) {
                    HashMap<String, String> params = VideoStatReporter.buildPlayerParams(this.playerData);
                    params.put("from", "episode_list");
                    StatAgent.exposureEvent(VideoStatKeys.VideoToolMovieHeaderEntry, params);
                }
            }
            if (this.playerData ==  null) {
                int zeroCode = VideoStatReporter.ZERO_CODE;
            } else {
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(this.playerData);
                params.putAll(VideoAnthologyHelper.buildSourceParams());
                StatAgent.clickEvent(VideoStatKeys.VideoToolTvPlayAutoplayOpen, params);
            }
        } else {
            anchorGroup.setVisibility(GONE);
            if (this.playerData ==  null) {
                int zeroCode = VideoStatReporter.ZERO_CODE;
            } else {
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(this.playerData);
                params.putAll(VideoAnthologyHelper.buildSourceParams());
                StatAgent.clickEvent(VideoStatKeys.VideoToolTvPlayAutoplayClose, params);
            }
        }
    }

    /**
     * Always sends 300020. For an auto-play click it first clears autoPlay on the shared info
     * object, then sends 300021 with the info under key 79. The message is recycled as soon as
     * handleMessage returns, so the handler must not keep it.
     */
    private void onAnthologyItemClick(@NonNull VideoAnthologyInfo info, boolean isAutoPlay) {
        this.observer.handleMessage(
                300020, null, null
        );
        if (isAutoPlay) {
            info.autoPlay = false;
            MessageData message = MessageData.obtain();
            message.put(79, info);
            this.observer.handleMessage(
                    300021,
                    message,
                    null
            );
            message.recycle();
        }
    }

    @Override
    public void requestPanelFocus() {
        // Bottom uses a 30dp start inset with the switch 10dp from the end; every other side uses
        // 14dp and 50dp. The end guideline is 0 in both cases.
        if (showFrom == ShowFrom.Bottom) {
            int densityMode = ResourceUtil.sDensityMode;
            startGuideline.setGuidelineBegin(DimenUtil.dpToPx(30.0F));
            endGuideline.setGuidelineEnd(0);
            endSwitchGuideline.setGuidelineEnd(DimenUtil.dpToPx(10.0F));
        } else {
            int densityMode = ResourceUtil.sDensityMode;
            startGuideline.setGuidelineBegin(DimenUtil.dpToPx(14.0F));
            endGuideline.setGuidelineEnd(0);
            endSwitchGuideline.setGuidelineEnd(DimenUtil.dpToPx(50.0F));
        }
    }

    @Override
    public int getPanelHeight() {
        // A bottom panel has a fixed 384dp height; any other side fills the parent.
        if (showFrom == ShowFrom.Bottom) {
            int densityMode = ResourceUtil.sDensityMode;
            return DimenUtil.dpToPx(384.0F);
        }
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    /**
     * Marks currentInfo in both adapters and returns its index. It returns -1 for null, and also
     * for an item not in the list, because indexOf gives -1 and fails the range check. Example:
     * index 2 selects position 3 in the vertical adapter and 2 in the horizontal one. It does not
     * scroll itself; setPlayerData does.
     */
    private int scrollToCurrent(@Nullable VideoAnthologyInfo currentInfo, @NonNull List<VideoAnthologyInfo> lorlaLor) {
        if (currentInfo == null) {
            return -1;
        }
        int index = lorlaLor.indexOf(currentInfo);
        if (index < lorlaLor.size() && index >= 0) {
            this.adapter.setSelectedPosition(index + 1);
            this.horizonAdapter.setSelectedPosition(index);
        }
        return index;
    }

    @MainThread
    public void setLorlaLor(final boolean isAfter, final boolean hasMore, @NonNull final List<VideoAnthologyInfo> lorlaLor) {
        // isAfter closes both pull-refresh headers, resets the vertical header and re-marks the
        // current episode, whose index can differ in the new list; otherwise both footers show
        // NO_MORE or NORMAL according to hasMore.
        if (isAfter) {
            this.verticalContent.finishRefresh();
            this.horizonContent.finishRefresh();
            this.adapter.setHeaderStatus(VideoAnthologyStatus.NORMAL);
            if (this.playerData != null) {
                scrollToCurrent(this.playerData.getAnthologyInfo(), lorlaLor);
            }
        } else if (!hasMore) {
            this.adapter.setFooterStatus(VideoAnthologyStatus.NO_MORE);
            this.horizonAdapter.setFooterStatus(VideoAnthologyStatus.NO_MORE);
        } else {
            this.adapter.setFooterStatus(VideoAnthologyStatus.NORMAL);
            this.horizonAdapter.setFooterStatus(VideoAnthologyStatus.NORMAL);
        }
        // notifyDataSetChanged after each submit forces a full rebind, so status and selection
        // changes are redrawn whatever the diff reports.
        this.adapter.submitList(lorlaLor);
        this.adapter.notifyDataSetChanged();
        this.horizonAdapter.submitList(lorlaLor);
        this.horizonAdapter.notifyDataSetChanged();
    }

    public void setPlayerData(@NonNull PlayerCallBackData data) {
        // Stored before the early returns, so stats and eligibility checks use this data even when
        // the lists are left unchanged.
        this.playerData = data;
        VideoAnthologyInfo currentInfo = data.getAnthologyInfo();
        List<VideoAnthologyInfo> lorlaLor = data.getLorlaLor();
        if (currentInfo == null) {
            return;
        }
        if (CollectionUtils.isEmpty(lorlaLor)) {
            return;
        }
        // Bottom shows only the vertical form, and any other side only the horizontal one. In the
        // horizontal form the anchor group also needs the horizontal switch to be on, and its
        // exposure stat is sent only when the group ends up visible.
        if (showFrom == ShowFrom.Bottom) {
            this.horizonContainer.setVisibility(GONE);
            this.verticalContainer.setVisibility(VISIBLE);
        } else {
            this.horizonContainer.setVisibility(VISIBLE);
            this.verticalContainer.setVisibility(GONE);
            boolean isEligible = VideoAnchorManager.INSTANCE.isAnthologyEligible(this.playerData) && autoPodcastSwitchHorizon.isChecked();
            this.anchorGroup.setVisibility(isEligible ? VISIBLE : GONE);
            if (anchorGroup.getVisibility() == VISIBLE) {
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(this.playerData);
                params.put("from", "episode_list");
                StatAgent.exposureEvent(VideoStatKeys.VideoToolMovieHeaderEntry, params);
            }
        }

        this.adapter.submitList(lorlaLor);
        this.adapter.notifyDataSetChanged();
        this.horizonAdapter.submitList(lorlaLor);
        this.horizonAdapter.notifyDataSetChanged();

        // The vertical positions are index + 1. Example: index 5 scrolls the vertical list to 6
        // and the horizontal one to 5, and the zero offset pins row 6 to the top.
        int index = scrollToCurrent(currentInfo, lorlaLor);
        if (index != -1) {
            this.verticalList.scrollToPosition(index + 1);
            this.horizonList.scrollToPosition(index);
            layoutManager.scrollToPositionWithOffset(index + 1, 0);
        }

        // The change-tag exposure is logged on every call that gets past the early returns.
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        Map<String, String> sourceParams = VideoAnthologyHelper.buildSourceParams();
        params.putAll(sourceParams);
        StatAgent.exposureEvent(VideoStatKeys.VideoToolTvPlayChangeTag, params);
    }

    /**
     * Must run before any anchor click or item selection, because those call observer without a
     * null check.
     */
    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }

    @Override
    public void setShowFrom(ShowFrom showFrom) {
        // Tests the current showFrom, not the argument. While it is Right, the new value is
        // stored, the guidelines are laid out again and a gradient background is set; from any
        // other current value the superclass handles the change.
        if (this.showFrom == ShowFrom.Right) {
            this.showFrom = showFrom;
            requestPanelFocus();
            setBackground(new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[] { 0x80000000, 0x4d000000 }
            ));
        } else {
            super.setShowFrom(showFrom);
        }
    }
}
