/*
 * Hosts the full-screen player's side and bottom panels, showing at most one at a time inside a
 * full-size container, over a full-size mask view that dims the video. The public show methods
 * fill a panel with data, set its edge and hand it to showPanel. showPanel lays the panel out
 * against that edge and, if no panel was showing, slides the container in and fades the mask in.
 * The hide methods go through hidePanelDelayed, which slides the container out and later empties
 * it. The shared currentPanel field records which panel is showing, and some show and hide pairs
 * also send observer messages and toggle a DeviceCapability flag.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cms.PelreTo;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel.ShowFrom;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import util.pool2.MessageHandler;
import app.video.VideoUtil;
import video.effect.DeviceCapability;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards clicks from its container and from the panels registered with it to one external
 * listener. setObserver must run before any show or hide method that sends a message, because
 * those call observer directly.
 */
public class ExtendLayer extends FrameLayout implements View.OnClickListener {
    /**
     * Holds the single visible panel. It stays VISIBLE from the first showPanel until the delayed
     * cleanup in hidePanelDelayed runs.
     */
    private FrameLayout panelContainer;
    private MessageHandler observer;
    /**
     * The panel now showing, or null once a hide has started. showPanel uses null to tell a fresh
     * show, which animates, from a swap, which does not.
     */
    private AbstractVideoPanel currentPanel;
    private View.OnClickListener clickListener;
    private VideoAnthologyPanel anthologyPanel;
    private VideoEpisodesPanel episodesPanel;
    private VideoEffectPanel effectPanel;
    private View videoPanelMask;
    private VideoResolutionPanel resolutionPanel;
    private VideoSubtitlePanel subtitlePanel;
    private VideoMorePanel morePanel;
    private CyveNiaPanel setAnchorPanel;
    private VideoSharePanel sharePanel;
    private VideoAudioEffectPanel audioEffectPanel;
    private VideoAudioTrackPanel audioTrackPanel;
    private VideoProjectionFeedbackPanel projectionFeedbackPanel;
    private GestureTipPanel gestureTipPanel;
    private NewVideoSubtitlePanel newSubtitlePanel;
    private VideoPlayFeedbackPanel feedbackPanel;
    private VideoProjectionPanel projectionPanel;
    /**
     * Read once when the layer is built. It decides, for the layer's lifetime, whether resolution
     * requests use the intelligent cinema panel or the plain resolution panel.
     */
    private boolean intelligentCinemaEnabled = VideoUtil.isIntelligentCinemaEnabled();
    private IntelligentCinemaPanel intelligentCinemaPanel;
    private VideoSVipPrivilegePanel svipPrivilegePanel;
    /**
     * Read once when the layer is built, defaulting to true. The constructor creates only the
     * subtitle panel this flag selects, so the other stays null, and every subtitle method
     * branches on the same flag.
     */
    private boolean subtitleNewPanelEnabled = PelreTo.getBoolean("video_subtitle_enable_new_panel", true);

    public ExtendLayer(@NonNull Context context) {
        super(context);
        // The mask is added before the container, so it draws beneath the panel and covers the
        // rest of the video.
        videoPanelMask = new View(context);
        addView(videoPanelMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panelContainer = new FrameLayout(context);

        // Starts hidden. showPanel makes it visible on the first show, and the delayed cleanup
        // hides it again.
        panelContainer.setVisibility(View.GONE);
        panelContainer.setId(ViewId.FULL_EXTEND_PANEL_LAYER.getId());
        panelContainer.setOnClickListener(this);
        addView(panelContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        resolutionPanel = new VideoResolutionPanel(context);

        intelligentCinemaPanel = new IntelligentCinemaPanel(context);
        intelligentCinemaPanel.setClickListener(this);

        effectPanel = new VideoEffectPanel(context);
        effectPanel.setClickListener(this);
        audioEffectPanel = new VideoAudioEffectPanel(context);
        audioEffectPanel.setClickListener(this);

        morePanel = new VideoMorePanel(context);
        morePanel.setClickListener(this);

        sharePanel = new VideoSharePanel(context);
        sharePanel.setClickListener(this);

        gestureTipPanel = new GestureTipPanel(context);

        episodesPanel = new VideoEpisodesPanel(context);

        // Only one subtitle panel is created. Code for the other flag value would find its panel
        // null.
        if (subtitleNewPanelEnabled) {
            newSubtitlePanel = new NewVideoSubtitlePanel(context);
        } else {
            subtitlePanel = new VideoSubtitlePanel(context);
        }
    }

    /**
     * The layout params are applied on every call, but the container animation, mask background
     * and mask fade happen only when no panel is current. Switching directly from one panel to
     * another just swaps the child, with no slide and no new mask colour.
     */
    private void showPanel(AbstractVideoPanel panel) {
        if (panel == null) return;

        int panelWidth = panel.getPanelWidth();
        int panelHeight = panel.getPanelHeight();
        ShowFrom showFrom = panel.getShowFrom();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(panelWidth, panelHeight);
        if (showFrom == ShowFrom.Bottom) {
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            panel.setLayoutParams(lp);
        } else if (showFrom == ShowFrom.Left) {
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            panel.setLayoutParams(lp);
        } else if (showFrom == ShowFrom.Right) {
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            panel.setLayoutParams(lp);
        }

        // The same panel shown again leaves the container untouched. Only its layout params are
        // refreshed above.
        if (currentPanel != null) {
            if (currentPanel != panel) {
                panelContainer.removeAllViews();
                panelContainer.addView(panel);
                currentPanel = panel;
            }
        } else {
            panelContainer.removeAllViews();
            panelContainer.setVisibility(View.VISIBLE);
            panelContainer.addView(panel);
            currentPanel = panel;

            // set bg color
            if (panel instanceof IntelligentCinemaPanel) {
                videoPanelMask.setBackground(new ColorDrawable(ResourceUtil.getColor("intelligent_cinema_panel_color")));
            } else if (panel instanceof NewVideoSubtitlePanel) {
                videoPanelMask.setBackgroundColor(0xB3000000);
            } else {
                // Other panels get a gradient that is darker at the panel's edge (start colour)
                // and lighter toward the opposite side (end colour).
                GradientDrawable gradientDrawable = null;
                int panelMaskStartColor = 0x80000000;
                int panelMaskEndColor = 0x4D000000;
                switch (showFrom) {
                    case Left:
                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{panelMaskStartColor, panelMaskEndColor});
                        break;
                    case Right:
                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{panelMaskStartColor, panelMaskEndColor});
                        break;
                    case Bottom:
                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{panelMaskStartColor, panelMaskEndColor});
                        break;
                }
                if (gradientDrawable != null) {
                    videoPanelMask.setBackgroundDrawable(gradientDrawable);
                }
            }

            // start in-animation
            panelContainer.animate().cancel();
            videoPanelMask.animate().cancel();
            // MATCH_PARENT is a negative constant, so it is swapped for the screen size before
            // being used as a pixel offset. Otherwise the panel would start almost in place and
            // barely slide.
            if (panelHeight == ViewGroup.LayoutParams.MATCH_PARENT)
                panelHeight = ScreenMetrics.INSTANCE.getScreenHeight();
            if (panelWidth == ViewGroup.LayoutParams.MATCH_PARENT)
                panelWidth = ScreenMetrics.INSTANCE.getScreenWidth();
            int duration = 250;
            // The whole full-size container is pushed off by the panel's size, so the edge-aligned
            // panel starts just out of view. Example: a right-side panel 930 px wide starts at
            // translationX 930 and slides to 0 over 250 ms.
            if (showFrom == ShowFrom.Bottom) {
                panelContainer.setTranslationX(0);
                panelContainer.setTranslationY(panelHeight);
                panelContainer.animate().translationY(0).setDuration(duration).start();
            } else if (showFrom == ShowFrom.Left) {
                panelContainer.setTranslationY(0);
                panelContainer.setTranslationX(-panelWidth);
                panelContainer.animate().translationX(0).setDuration(duration).start();
            } else if (showFrom == ShowFrom.Right) {
                panelContainer.setTranslationY(0);
                panelContainer.setTranslationX(panelWidth);
                panelContainer.animate().translationX(0).setDuration(duration).start();
            }
            videoPanelMask.animate().alpha(1.0f).setDuration(duration).start();
        }
    }

    /**
     * The 300 ms delay is longer than the 250 ms slide-out, so the views are removed only after
     * the animation has finished.
     */
    private void hidePanel(AbstractVideoPanel panel) {
        hidePanelDelayed(panel, 300);
    }

    private void hidePanelDelayed(final AbstractVideoPanel panel, long delayMilliseconds) {
        // Hiding a panel that is not current is ignored. This includes a null panel, such as a
        // lazily created panel that was never shown.
        if (panel == null || currentPanel != panel) return;

        panelContainer.animate().cancel();
        videoPanelMask.animate().cancel();

        int panelWidth = panel.getPanelWidth();
        int panelHeight = panel.getPanelHeight();
        ShowFrom showFrom = panel.getShowFrom();
        if (panelHeight == ViewGroup.LayoutParams.MATCH_PARENT)
            panelHeight = ScreenMetrics.INSTANCE.getScreenHeight();
        if (panelWidth == ViewGroup.LayoutParams.MATCH_PARENT)
            panelWidth = ScreenMetrics.INSTANCE.getScreenWidth();
        int duration = 250;
        // The slide-out mirrors showPanel: the container moves away by the panel's width or height
        // toward the panel's own edge.
        if (showFrom == ShowFrom.Left) {
            panelContainer.setTranslationX(0);
            panelContainer.animate().translationX(-panelWidth).setDuration(duration).start();
        } else if (showFrom == ShowFrom.Right) {
            panelContainer.setTranslationX(0);
            panelContainer.animate().translationX(panelWidth).setDuration(duration).start();
        } else if (showFrom == ShowFrom.Bottom) {
            panelContainer.setTranslationY(0);
            panelContainer.animate().translationY(panelHeight).setDuration(duration).start();
        }

        videoPanelMask.animate().alpha(0.0f).setDuration(duration).start();

        // Runs on the thread chosen by the first argument after the delay. If a new panel is shown
        // before this fires, the runnable leaves the container and the new panel in place.
        currentPanel = null;
        ThreadManager.x(2, new Runnable() {
            @Override
            public void run() {
                if (currentPanel != null) return;
                panelContainer.removeAllViews();
                panelContainer.setVisibility(View.GONE);
                currentPanel = null;
            }
        }, delayMilliseconds);
    }

    /**
     * Returns true during the slide-out as well, until the delayed cleanup sets the container to
     * GONE.
     */
    public boolean isPanelContainerShown() {
        return panelContainer != null && panelContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * When intelligent cinema is enabled, the DeviceCapability flag is set and the observer is
     * told before the panel is filled and shown. Otherwise the plain resolution panel is refreshed
     * and shown.
     */
    public void showResolutionPanel(ShowFrom showFrom, PlayerCallBackData data) {
        if (intelligentCinemaEnabled) {
            DeviceCapability.getInstance().setIntelligentCinemaActive(true);
            observer.handleMessage(10043, null, null);
            intelligentCinemaPanel.refreshData(data);
            intelligentCinemaPanel.setShowFrom(showFrom);
            showPanel(intelligentCinemaPanel);
        } else {
            resolutionPanel.setShowFrom(showFrom);
            resolutionPanel.refreshPanel(data);
            showPanel(resolutionPanel);
        }
    }

    public void showEffectPanel(ShowFrom showFrom, boolean show) {
        if (show) {
            effectPanel.setShowFrom(showFrom);
            showPanel(effectPanel);
        } else {
            hidePanel(effectPanel);
        }
    }

    /**
     * The effect list is updated before showPanel, so the panel already holds its content when it
     * slides in.
     */
    public void showAudioEffectPanel(final AudioEffect effect, ShowFrom showFrom, boolean enabled, String toastText) {
        audioEffectPanel.updateEffectList(effect, enabled, toastText);
        audioEffectPanel.setShowFrom(showFrom);
        showPanel(audioEffectPanel);
    }

    public void showAudioTrackPanel(ShowFrom showFrom, @NonNull PlayerCallBackData data) {
        // Created on first use and given the observer that is set at that moment. setObserver does
        // not pass a later observer to this panel, or to the other panels that are created lazily.
        if (audioTrackPanel == null) {
            audioTrackPanel = new VideoAudioTrackPanel(getContext());
            audioTrackPanel.setObserver(observer);
        }
        audioTrackPanel.setShowFrom(showFrom);
        showPanel(audioTrackPanel);
        // The tracks are filled in after the panel is attached. The anthology panel below follows
        // the same order.
        audioTrackPanel.updateAudioTracks(data);
    }

    public void showAnthologyPanel(ShowFrom showFrom, @NonNull PlayerCallBackData data) {
        if (anthologyPanel == null) {
            anthologyPanel = new VideoAnthologyPanel(getContext());
            anthologyPanel.setObserver(observer);
        }
        anthologyPanel.setShowFrom(showFrom);
        showPanel(anthologyPanel);
        anthologyPanel.setPlayerData(data);
    }

    public void showEpisodesPanel(ShowFrom showFrom, EpisodesInfo episodesInfo, List<EpisodesInfo> episodesInfoList) {
        episodesPanel.setShowFrom(showFrom);
        episodesPanel.showEpisodes(episodesInfo, episodesInfoList);
        showPanel(episodesPanel);
    }

    /**
     * Picks the panel by checking that panel's own visibility, not the container's. If neither
     * branch matches, the data is dropped.
     */
    public void updateResolutionPanel(PlayerCallBackData playerCallBackData) {
        if (!intelligentCinemaEnabled && resolutionPanel != null && resolutionPanel.getVisibility() == View.VISIBLE) {
            resolutionPanel.setPlayerData(playerCallBackData);
        } else if (intelligentCinemaPanel != null && intelligentCinemaPanel.getVisibility() == View.VISIBLE) {
            intelligentCinemaPanel.bindData(playerCallBackData);
        }
    }

    public void showMorePanel(ShowFrom from, VideoConstant.VideoScaleMode item, VideoConstant.ResizeMode resizeMode, List<com.alrivik.feature.video.player.view.grid.VideoGridMenuAdapter.GridItemInfo> grid, boolean showAB, boolean abEnable) {
        morePanel.setShowFrom(from);
        morePanel.updateSelection(item, resizeMode, grid, showAB, abEnable);
        showPanel(morePanel);
    }

    public void setResizeMode(@Nullable VideoConstant.ResizeMode resizeMode) {
        morePanel.selectResizeMode(resizeMode);
    }

    /**
     * In cinema mode, message 10044 is sent only when the DeviceCapability flag is already false
     * and the cinema panel is current. The flag is then cleared, and removal is posted with no
     * delay instead of 300 ms.
     */
    public void hideResolutionPanel() {
        if (intelligentCinemaEnabled) {
            final AbstractVideoPanel panel = intelligentCinemaPanel;
            if (!DeviceCapability.getInstance().isIntelligentCinemaActive() && currentPanel == panel) {
                observer.handleMessage(10044, null, null);
            }
            DeviceCapability.getInstance().setIntelligentCinemaActive(false);
            hidePanelDelayed(panel, 0);
        } else {
            hidePanel(resolutionPanel);
        }
    }

    /**
     * In the new-panel path, the callback passed to refreshContent lets the subtitle panel ask
     * this layer to show another panel. Because a panel is already current, that request swaps the
     * child without an animation.
     */
    public void showSubtitlePanel(ShowFrom showFrom, @NonNull PlayerCallBackData data) {
        if (subtitleNewPanelEnabled) {
            DeviceCapability.getInstance().setIntelligentCinemaActive(true);
            observer.handleMessage(300061, null, null);
            newSubtitlePanel.setShowFrom(showFrom);
            showPanel(newSubtitlePanel);
            newSubtitlePanel.refreshContent(data, panel -> {
                showPanel(panel);
                return null;
            });
        } else {
            subtitlePanel.setShowFrom(showFrom);
            showPanel(subtitlePanel);
            subtitlePanel.bindPlayerData(data);
        }
    }

    /**
     * The observer message goes out before the panel is filled and shown, even when the same panel
     * is already current.
     */
    public void showSetAnchorPanel(PlayerCallBackData data) {
        if (setAnchorPanel == null) {
            setAnchorPanel = new CyveNiaPanel(getContext());
            setAnchorPanel.setObserver(observer);
        }
        observer.handleMessage(310021, null, null);
        setAnchorPanel.show(data);
        showPanel(setAnchorPanel);
    }

    /**
     * Does nothing unless the anchor panel is the one showing, so the message is never sent for a
     * panel that is already hidden.
     */
    public void hideSetAnchorPanel() {
        if (setAnchorPanel != null && currentPanel == setAnchorPanel) {
            observer.handleMessage(310022, null, null);
            hidePanel(setAnchorPanel);
        }
    }

    public void showPlayFeedbackPanel(ShowFrom showFrom, boolean show) {
        if (show) {
            if (feedbackPanel == null) {
                feedbackPanel = new VideoPlayFeedbackPanel(getContext());
                feedbackPanel.setObserver(observer);
            }
            feedbackPanel.setShowFrom(showFrom);
            showPanel(feedbackPanel);
        } else {
            hidePanel(feedbackPanel);
        }
    }

    public void hideAudioTrackPanel() {
        hidePanel(audioTrackPanel);
    }

    public void hideAudioEffectPanel() {
        hidePanel(audioEffectPanel);
    }

    public void showProjectionFeedbackPanel(ShowFrom showFrom, boolean show) {
        if (show) {
            if (projectionFeedbackPanel == null) {
                projectionFeedbackPanel = new VideoProjectionFeedbackPanel(getContext());
                projectionFeedbackPanel.setObserver(observer);
            }
            projectionFeedbackPanel.setShowFrom(showFrom);
            showPanel(projectionFeedbackPanel);
        } else {
            hidePanel(projectionFeedbackPanel);
        }
    }

    /**
     * Releases the anchor panel's content without touching visibility or currentPanel.
     */
    public void hideSetAnchorContent() {
        if (setAnchorPanel != null) {
            setAnchorPanel.release();
        }
    }

    /**
     * Ignored until the anthology panel has been created by showAnthologyPanel.
     */
    public void updateAnthologyPanel(boolean currentAnthologyStyleGrid, boolean hasMore, @NonNull List<VideoAnthologyInfo> infos) {
        if (anthologyPanel != null) {
            anthologyPanel.setLorlaLor(currentAnthologyStyleGrid, hasMore, infos);
        }
    }

    public void hideAnthologyPanel() {
        if (anthologyPanel != null) {
            hidePanel(anthologyPanel);
        }
    }

    public void showGestureTipPanel(ShowFrom showFrom, boolean show) {
        if (show) {
            gestureTipPanel.setShowFrom(showFrom);
            showPanel(gestureTipPanel);
        } else {
            hidePanel(gestureTipPanel);
        }
    }

    public void hideEpisodesPanel() {
        hidePanel(episodesPanel);
    }

    public void hideMorePanel() {
        hidePanel(morePanel);
    }

    public void showSharePanel(ShowFrom showFrom, boolean show) {
        if (show) {
            sharePanel.setShowFrom(showFrom);
            sharePanel.refresh();
            showPanel(sharePanel);
        } else {
            hidePanel(sharePanel);
        }
    }

    /**
     * The DeviceCapability flag is cleared even if no subtitle panel is showing. The panel to hide
     * is the current VideoSubtitleLevel2Panel if that is what is showing, otherwise the main new
     * subtitle panel. The message is sent only when that panel is the current one.
     */
    public void hideSubtitlePanel() {
        if (subtitleNewPanelEnabled) {
            DeviceCapability.getInstance().setIntelligentCinemaActive(false);
            AbstractVideoPanel panel = currentPanel instanceof VideoSubtitleLevel2Panel ? currentPanel : newSubtitlePanel;
            if (panel == currentPanel) {
                observer.handleMessage(300062, null, null);
                hidePanel(panel);
            }
        } else {
            hidePanel(subtitlePanel);
        }
    }

    /**
     * Keeps only the entries whose subtitleType is 3, and passes the result on even when it is
     * empty. The new panel also receives whether Dolby Vision is playing.
     */
    public void updateSubtitleList(boolean reload, PlayerCallBackData playerCallBackData) {
        List<VideoSubtitleInfo> externalSubtitleList = new ArrayList<>();
        for (VideoSubtitleInfo videoSubtitleInfo : playerCallBackData.getSubtitleList()) {
            if (videoSubtitleInfo.subtitleType == 3) {
                externalSubtitleList.add(videoSubtitleInfo);
            }
        }
        if (subtitleNewPanelEnabled) {
            newSubtitlePanel.updateExternalSubtitles(externalSubtitleList, reload, playerCallBackData.isDolbyVisionPlaying());
        } else {
            subtitlePanel.mergeExternalSubtitles(reload, externalSubtitleList);
        }
    }

    public void showProjectionPanel(ShowFrom showFrom, PlayerCallBackData playerCallBackData) {
        if (projectionPanel == null) {
            projectionPanel = new VideoProjectionPanel(getContext());
            projectionPanel.setObserver(observer);
        }
        projectionPanel.setShowFrom(showFrom);
        projectionPanel.show(playerCallBackData);
        showPanel(projectionPanel);
    }

    /**
     * The projection panel runs its own hide step first, then the layer slides it out.
     */
    public void hideProjectionPanel() {
        if (projectionPanel != null) {
            projectionPanel.hidePanel();
            hidePanel(projectionPanel);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Passes the observer only to the panels the constructor creates. Lazily created panels pick
     * up the observer when they are first built.
     */
    public void setObserver(MessageHandler observer) {
        this.observer = observer;
        episodesPanel.setObserver(observer);
        if (subtitleNewPanelEnabled) {
            newSubtitlePanel.setObserver(observer);
        } else {
            subtitlePanel.setObserver(observer);
        }
        resolutionPanel.setObserver(observer);
        intelligentCinemaPanel.setObserver(observer);
    }

    /**
     * Built on first use with this layer as its listener, so its clicks reach clickListener
     * through onClick.
     */
    public void showSVipPrivilegePanel(ShowFrom showFrom, boolean show, boolean isSvip, List<VideoSVipPrivilegePanel.PrivilegeItem> privilegeList) {
        if (show) {
            if (svipPrivilegePanel == null) {
                svipPrivilegePanel = new VideoSVipPrivilegePanel(getContext());
                svipPrivilegePanel.setListener(this);
            }
            svipPrivilegePanel.updatePrivileges(isSvip, privilegeList);
            svipPrivilegePanel.setShowFrom(showFrom);
            showPanel(svipPrivilegePanel);
        } else {
            hidePanel(svipPrivilegePanel);
        }
    }
}
