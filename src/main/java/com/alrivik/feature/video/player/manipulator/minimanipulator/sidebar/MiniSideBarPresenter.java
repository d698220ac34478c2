/*
 * Builds and drives the mini-player side bar, which can hold one cloud-save entry button and its
 * tip bubble. rebuildDatas decides whether the button is visible from switches, player data,
 * projection state and a CMS style value, fills a PlayerTipConfig from cloud entry data, and
 * pushes the list into the SideBar. onStateDataReady registers hover and projection combinations
 * whose listener shows or hides the bar according to the hover strategy. dispatchMessage turns
 * incoming messages into rebuilds, timed tips and stat reports, and isPre switches between the
 * pre-play and loading behaviour throughout.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.sidebar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.entryblock.ZenvaDexEntryManager;
import cms.PelreTo;
import collection.CollectionUtils;
import app.sysinfo.DimenUtil;
import player.base.DisplayStatus2;
import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import math.random.NumberParser;
import app.prefs2.PrefsUtil;
import app.teltetix.TelteTixManager;
import app.util5.StringUtils2;
import urlutil.UrlUtils;
import app.video.VideoUtil;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.cloudcms.entry.CloudEntryData;
import com.alrivik.feature.video.cloudcms.entry.CloudEntryManager;
import com.alrivik.feature.video.cloudcms.entrytips.CloudEntryTipsManager;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.player.view.PlayerTipConfig;
import com.alrivik.feature.video.player.view.SideBar;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 边栏以及Tips控制
 */
public class MiniSideBarPresenter extends BasePlayerUINode<Boolean> {
    /**
     * View that every method renders into; it also hosts the delayed tip-hiding and tip-showing
     * posts.
     */
    private SideBar sideBar;
    /**
     * Selects the pre-play variant: cloud-path URL fallback, a different visibility switch, no
     * show or hide from the state listener, and a save stat on each visible rebuild.
     */
    private boolean isPre;
    private View.OnClickListener clickListener;
    /**
     * Reused list, cleared and refilled by every rebuild; it holds at most one entry, the cloud
     * button, before filtering.
     */
    private List<PlayerTipConfig> sideBarItems = new ArrayList<>();

    /**
     * Last entry_style read from cloud entry data; it keeps its old value when a rebuild finds no
     * entry data and is sent as a string in stats.
     */
    private int entryStyle;
    /**
     * Makes the play-request stat in the 22/92 message branch fire at most once per presenter.
     */
    private boolean statReported = false;

    /**
     * Undoes showTips: clears the scene-switching flag it set and hides the tip bubble.
     */
    private final Runnable hideSideBarRunnable = new Runnable() {
        @Override
        public void run() {
            playerController.getPlayerData().setSceneSwitching(false);
            sideBar.hideTipsView();
        }
    };

    public MiniSideBarPresenter(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext, IManipulatorUINode parent, SideBar sideBar, boolean isPre) {
        super(context, messageHandler, manipulatorContext, parent);
        this.sideBar = sideBar;
        this.isPre = isPre;
        // Every player-data change rebuilds the list, so both variants follow the current data.
        playerController.getPlayerData().addListener(value -> {
            rebuildDatas();
        });
        // The non-pre variant builds at once; the pre variant builds here only through
        // refreshWithVideoUrl, which needs a non-blank, allowed URL.
        if (!isPre) {
            rebuildDatas();
        }
        // clickListener is only assigned in onStateReady, which hands it to the bar again.
        this.sideBar.setOnClickListener(clickListener);
        if (this.isPre) {
            refreshWithVideoUrl();
        }
    }

    /**
     * Returns the showTip flag of the first cloud-button entry, and false when the list is empty
     * or has no such entry.
     */
    private boolean isCloudBtnShown() {
        if (!CollectionUtils.isEmpty(sideBarItems)) {
            for (PlayerTipConfig playerTipConfig : sideBarItems) {
                if (playerTipConfig.getType() == ViewId.MIN_CLOUD_BTN.getId()) {
                    return playerTipConfig.isShowTip();
                }
            }
        }
        return false;
    }

    private void rebuildDatas() {
        sideBarItems.clear();
        PlayerCallBackData playerData = playerController.getPlayerData();
        // Starting visibility: the pre variant asks the pre-cloud view switch, the other asks the
        // entry manager.
        int leftSaveBtnVisible = isPre ? (FunctionSwitch.isPreCloudViewAllowed(playerData) ? View.VISIBLE : View.GONE) : (ZenvaDexEntryManager.getInstance().isEntryBtnEnabled(playerData) ? View.VISIBLE : View.GONE);
        // Each check leaves the labelled block with break; a break that does not set GONE keeps
        // the button visible and skips all later checks.
        diff_save_btn:
        {
            if (leftSaveBtnVisible != View.VISIBLE) {
                break diff_save_btn;
            }
            boolean isBlobUrl = VideoUtil.isBlobUrl(getVideoUrl());
            // 该来源类型始终展示入口
            if (playerData.getSourceType() == 100012) {
                break diff_save_btn;
            }
            // Blocked playback, live sources, blob URLs and any projection state other than Idle
            // hide the button.
            if (playerData.isPlaybackBlocked() || playerData.isLiveSource() || isBlobUrl
                    || ((MediaPlayerState) playerController.getStateData()).getState(MediaPlayerStateData.ProjStatus.class) != MediaPlayerStateData.ProjStatus.Idle) {
                leftSaveBtnVisible = View.GONE;
                break diff_save_btn;
            }
            // Low-latency playback keeps the button visible without the prepare and style checks
            // below.
            if (playerData.isLowLatency()) {
                break diff_save_btn;
            }
            PlayerCallBackData playerData1 = playerController.getPlayerData();
            String pageUrl = playerData1.getPageUrl();
            // With a blank page URL, the pre variant falls back to the default play URL before
            // normalizing.
            pageUrl = UrlUtils.normalizeUrl(StringUtils2.isBlank(pageUrl) && isPre ? playerData1.getDefaultPlayUrl() : pageUrl);
            // Hides the button while playback has not started and the page URL is blocked before
            // prepare.
            if (!playerData.isPlaying() && VideoUtil.isBeforePreparedBlocked(pageUrl)) {
                leftSaveBtnVisible = View.GONE;
                break diff_save_btn;
            }

            if (FunctionSwitch.shouldShowPreCloudLoading(playerData)) {
                // Defaults to "2" when the param is absent; an unparseable value becomes 0, and
                // the result is compared with enum ordinals.
                int style = NumberParser.parseIntOr(CMSService.getInstance().getParamConfig("media_pre_cloud_view_side_bar_style", "2"), 0);
                // The ALL style leaves visibility unchanged; PRE keeps the button only for the pre
                // variant and LOADING only for the other. For example, a non-pre presenter with
                // the PRE style reaches the GONE line.
                if (style != FunctionSwitch.PlayCloudLoadingViewSideBarStyle.ALL.ordinal()) {
                    if (isPre && style == FunctionSwitch.PlayCloudLoadingViewSideBarStyle.PRE.ordinal()) {
                        break diff_save_btn;
                    }
                    if (!isPre && style == FunctionSwitch.PlayCloudLoadingViewSideBarStyle.LOADING.ordinal()) {
                        break diff_save_btn;
                    }
                    leftSaveBtnVisible = View.GONE;
                }
            }
        }
        // Builds the single cloud-button entry; prefetching for the page URL starts before the
        // entry is filled.
        if (leftSaveBtnVisible == View.VISIBLE) {
            TelteTixManager.getInstance().prefetchSsInfo(playerData.getPageUrl());
            PlayerTipConfig entity = new PlayerTipConfig(ViewId.MIN_CLOUD_BTN.getId());
            boolean isLocalUrl = playerData.isVideoUrlSupported();
            entity.setSubtitle("video_cloud.svg");
            CloudEntryData entryData = null;
            // A supported local video URL takes the local entry; otherwise the load entry is
            // chosen by isPre.
            if (isLocalUrl) {
                entryData = CloudEntryManager.getInstance().getLocalEntry();
            } else {
                entryData = CloudEntryManager.getInstance().getLoadEntry(isPre);
            }
            if (entryData != null) {
                entryStyle = entryData.entry_style;
                // A non-blank Lottie animation wins over the static icon; the icon is used only
                // when no animation is given.
                if (StringUtils2.isNotBlank(entryData.entry_lottie)) {
                    entity.setVideoUrl(entryData.entry_lottie);
                    entity.setProgress(entryData.entry_lottie_repeat);
                } else if (StringUtils2.isNotBlank(entryData.entry_icon)) {
                    entity.setImageUrl(entryData.entry_icon);
                }
                entity.setCover(entryData.entry_tips_img);
                entity.setCount(entryData.entry_tips_style);
                PlayerCallBackData.SaveToStatus saveToStatus = playerData.getSaveStatus();
                boolean zenvaDexProgressEnabled = VideoUtil.isZenvaDexProgressEnabled();
                // READY_PLAY gets a fixed label picked by the progress switch. PROCESSING with the
                // switch off gets the saving animation and no title. Every other case, including
                // PROCESSING with the switch on, shows the entry text when the CMS param is "1",
                // which is its default.
                if (saveToStatus == PlayerCallBackData.SaveToStatus.READY_PLAY) {
                    entity.setTitle(zenvaDexProgressEnabled ? "流畅播" : "立即播");
                } else if (!zenvaDexProgressEnabled && saveToStatus == PlayerCallBackData.SaveToStatus.PROCESSING) {
                    entity.setFileName("lottie/video/saveto/data.json");
                } else {
                    boolean showPlayBtnTxt = StringUtils2.equalsNullSafe("1", CMSService.getInstance().getParamConfig("webvideo_play_btntext_display", "1"));
                    if (showPlayBtnTxt) {
                        entity.setTitle(entryData.entry_text);
                    }
                }
                entity.setAutoPlay(zenvaDexProgressEnabled);
            }
            entity.setIndex(R.string.access_cloud_collection);
            boolean showTip = true;
            // For local URLs the tip stays enabled only while the remote flag, true by default, is
            // still true.
            if (isLocalUrl) {
                if (!PelreTo.getBoolean("local_video_cloud_upload_enable", true)) {
                    showTip = false;
                }
            }
            entity.setShowTip(showTip);
            sideBarItems.add(entity);
        }

        // May drop entries by type, so the visibility set below follows the filtered list, not the
        // one built above.
        filterAvailable(sideBarItems, PlayerTipConfig::getType);
        String videoUrl = getVideoUrl();
        // An empty URL leaves the previous tip key in place.
        if (!TextUtils.isEmpty(videoUrl)) {
            sideBar.setTipKey(videoUrl);
        }
        sideBar.setDatas(sideBarItems);
        sideBar.setVisibility(sideBarItems.isEmpty() ? View.GONE : View.VISIBLE);
        sideBar.setTranslationX(DimenUtil.dpToPx(8.0F));
        // In the pre variant every rebuild with a visible button sends the save stat, and rebuilds
        // follow each player-data change.
        if (isPre) {
            if (leftSaveBtnVisible == View.VISIBLE) {
                HashMap<String, String> statExtra = new HashMap<>();
                statExtra.put("topspeed_style", "0");
                statExtra.put("entry_style", String.valueOf(entryStyle));
                statExtra.put("layout", "normal");
                VideoStatReporter.reportCloudDriveSaveAsync(playerData, "button", statExtra);
            }
        }
    }

    /**
     * Acts only in mini or floating-mini display, when no tip is up and the cloud button is
     * visible. Clearing the HDR flag means later calls do nothing until that flag is set again.
     * The tip text and duration come from the tips manager, and the show is then recorded.
     */
    public static void showCloudEntryTips(MiniSideBarPresenter presenter) {
        PlayerCallBackData playerData = presenter.playerController.getPlayerData();
        DisplayStatus2 displayStatus = ((MediaPlayerState) presenter.playerController.getStateData()).getState(MediaPlayerStateData.DisplayStatus.class);
        boolean miniMode = displayStatus == MediaPlayerStateData.DisplayStatus.MiniScreen || displayStatus == MediaPlayerStateData.DisplayStatus.FloatingMini;
        if (miniMode) {
            //小窗边栏云盘按钮展示提示条
            if (!presenter.sideBar.isTipsViewShown() && presenter.sideBar.isViewVisible(ViewId.MIN_CLOUD_BTN.getId())) {
                if (playerData.isHdrEnabled() && playerData.getSaveStatus() == PlayerCallBackData.SaveToStatus.IDLE && CloudEntryTipsManager.getInstance().isPayGuideBlocked(playerData) && CloudEntryTipsManager.getInstance().isMiniEnabled()) {
                    playerData.setHdrEnabled(false);
                    presenter.showTips(CloudEntryTipsManager.getInstance().getShowText(), CloudEntryTipsManager.getInstance().getShowDuration());
                    CloudEntryTipsManager.getInstance().recordShow(playerData);
                }
            }
        }
    }

    /**
     * Marks a scene switch, then removes any pending hide before posting a new one, so the latest
     * tip's duration in milliseconds decides when it closes.
     */
    private void showTips(String tip, int duration) {
        playerController.getPlayerData().setSceneSwitching(true);
        sideBar.showTipsView(tip, ViewId.MIN_CLOUD_BTN.getId(), false);
        sideBar.removeCallbacks(hideSideBarRunnable);
        sideBar.postDelayed(hideSideBarRunnable, duration);
    }

    @Override
    public IManipulatorUINode.NodeInfo getInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Block, "sidebar");
    }

    @Override
    protected void collectStates(List<Class<?>> clzState) {
        clzState.add(MediaPlayerStateData.HoverStatus.class);
        clzState.add(MediaPlayerStateData.ProjStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> stateData) {
        // Registers four hover/projection combinations on the right side bar id; only the last one
        // added carries true.
        stateData.allowStates(ViewId.RIGHT_SIDE_BAR.getId());
        stateData.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.ProjStatus.Idle.value());
        stateData.addState(false);
        stateData.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), ~MediaPlayerStateData.ProjStatus.Idle.value());
        stateData.addState(false);
        stateData.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), ~MediaPlayerStateData.ProjStatus.Idle.value());
        stateData.addState(false);
        stateData.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.ProjStatus.Idle.value());
        stateData.addState(true);
        stateData.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int state, Object data) {
                Boolean show = (Boolean) data;
                if (show != null) {
                    // Only the non-pre variant reacts, and it rebuilds first so the visible list
                    // is current before showing.
                    if (!isPre && state == ViewId.RIGHT_SIDE_BAR.getId()) {
                        rebuildDatas();
                        IPlayerConfig.ManipulatorHoverStrategy strategy = playerController.getConfig().getHoverStrategy(MiniSideBarPresenter.this);
                        switch (strategy) {
                            default:
                                // Under the default strategy a true value fades the bar in, and a
                                // false value fades it out and resets it, unless pre-cloud loading
                                // is showing.
                                if (show) {
                                    showSideBar(true);
                                } else if (!FunctionSwitch.shouldShowPreCloudLoading(playerController.getPlayerData())) {
                                    hideSideBar(true);
                                    resetSideBar(MiniSideBarPresenter.this);
                                }
                                break;
                            // The fixed strategies ignore the state value and switch visibility at
                            // once, without animation.
                            case ALWAYS_SHOW:
                                showSideBar(false);
                                break;
                            case ALWAYS_HIDE:
                                hideSideBar(false);
                                resetSideBar(MiniSideBarPresenter.this);
                                break;
                        }
                    }
                }
            }
        });
    }

    public void hideSideBar(boolean animated) {
        // The animated path only fades alpha to 0 over 180 ms and leaves the view VISIBLE, which
        // is why other checks also test alpha.
        if (animated) {
            sideBar.animate().cancel();
            sideBar.animate().alpha(0F).setDuration(180).start();
        } else {
            sideBar.setVisibility(View.GONE);
        }
        sideBar.hideTipsView();
    }

    public void showSideBar(boolean animated) {
        // Reports only when the button shows and the bar is still partly faded, so a show call at
        // full alpha sends no second report.
        if (this.isCloudBtnShown() && sideBar.isShown() && sideBar.getAlpha() < 1.0f) {
            PlayerCallBackData data = playerController.getPlayerData();
            VideoStatReporter.reportPlayRequest(data, data.isPlaying() ? "loading" : "video", String.valueOf(entryStyle));
            HashMap<String, String> statExtra = new HashMap<>();
            statExtra.put("topspeed_style", "0");
            statExtra.put("entry_style", String.valueOf(entryStyle));
            statExtra.put("layout", "normal");
            VideoStatReporter.reportCloudDriveSaveAsync(data, "button", statExtra);
        }
        if (animated) {
            sideBar.animate().cancel();
            sideBar.animate().alpha(1F).setDuration(180).start();
        } else {
            sideBar.setVisibility(View.VISIBLE);
        }
        // Defers the cloud-entry tip check by 50 ms after the show starts.
        sideBar.postDelayed(() -> showCloudEntryTips(this), 50);
    }

    public void refreshWithVideoUrl() {
        String url = getVideoUrl();
        // Rebuilds only for a non-blank URL that the pre-cloud URL switch allows; otherwise the
        // current list stays.
        boolean isVideoUrlImproved = StringUtils2.isNotBlank(url) && FunctionSwitch.isPreCloudViewUrlAllowed(url);
        if (isVideoUrlImproved) {
            rebuildDatas();
        }
    }

    public String getVideoUrl() {
        PlayerCallBackData playerData = playerController.getPlayerData();
        String url = playerData.getVideoUrl();
        // The pre variant uses the cloud path when the player has no video URL.
        if (StringUtils2.isBlank(url) && isPre) {
            url = playerData.getCloudPath();
        }
        return url;
    }

    @Override
    protected void onStateReady() {
        // Created here and handed to the bar again, so clicks reach it only from this point on.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks while the bar is gone or fully faded, which an animated hide
                // leaves behind.
                if (sideBar.getVisibility() != View.VISIBLE || sideBar.getAlpha() == 0) {
                    return;
                }
                int viewId = v.getId();
                ViewId viewIdEnum;
                viewIdEnum = ViewId.valueOf(viewId);
                switch (viewIdEnum) {
                    case MIN_CLOUD_BTN: {
                        // Forwards the click through the message handler with isPre and the
                        // "sidebar" source; the non-pre variant then closes the tips and the more
                        // layout.
                        MessageData data = MessageData.obtain();
                        data.put(68, isPre);
                        data.put(46, "sidebar");
                        messageHandler.handleMessage(10101, data, null);
                        if (!isPre) {
                            resetSideBar(MiniSideBarPresenter.this);
                        }
                        PlayerCallBackData playerData = playerController.getPlayerData();
                        VideoStatReporter.reportSaveTo(playerData, playerData.isPlaying() ? "loading" : "video", String.valueOf(entryStyle), isPre, playerData.getSaveStatus());

                        HashMap<String, String> statExtra = new HashMap<>();
                        statExtra.put("topspeed_style", "0");
                        VideoStatReporter.reportCloudDriveSave(playerData, "button", statExtra);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        sideBar.setOnClickListener(clickListener);
    }

    /**
     * Clears scene switching only when player data exists, then closes the more layout and the tip
     * bubble.
     */
    static void resetSideBar(MiniSideBarPresenter sideBarPresenter) {
        PlayerCallBackData data = sideBarPresenter.playerController.getPlayerData();
        if (data != null) {
            data.setSceneSwitching(false);
        }
        sideBarPresenter.sideBar.hideMoreLayout();
        sideBarPresenter.sideBar.hideTipsView();
    }

    @Override
    public View getView() {
        // Returns no view of its own; the SideBar passed to the constructor is the rendered view.
        return null;
    }

    @Override
    public boolean dispatchMessage(int msg, MessageData data, MessageData retVal) {
        switch (msg) {
            case 35:
                // Rebuilds, then the pre variant refreshes through the URL check, which can
                // rebuild a second time.
                rebuildDatas();
                if (isPre) {
                    refreshWithVideoUrl();
                }
                break;
            case 38:
                rebuildDatas();
                break;
            case 80:
                if (isPre) {
                    refreshWithVideoUrl();
                }
                break;
            case 126: {
                // Applies the key only when it equals the current video URL; the message is
                // consumed either way.
                String tipKey = (String) data.get(18);
                String videoUrl = getVideoUrl();
                if (!TextUtils.isEmpty(tipKey) && !TextUtils.isEmpty(videoUrl) && sideBar != null && tipKey.equals(videoUrl)) {
                    sideBar.setTipKey(tipKey);
                }
                return true;
            }
            case 130: {
                // Reads the text and duration from the message, with null and -1 when absent;
                // blank text or a non-positive duration skips it.
                String toastText = MessageData.getValue(data, 6, String.class, null);
                int duration = MessageData.getValue(data, 9, Integer.class, -1);
                if (!StringUtils2.isNotBlank(toastText) || duration <= 0) {
                    break;
                }
                boolean miniMode = false;
                DisplayStatus2 displayStatus = ((MediaPlayerState) playerController.getStateData()).getState(MediaPlayerStateData.DisplayStatus.class);
                miniMode = displayStatus == MediaPlayerStateData.DisplayStatus.MiniScreen || displayStatus == MediaPlayerStateData.DisplayStatus.FloatingMini;

                // Shows only in mini or floating-mini display, with no tip already up and the
                // cloud button visible.
                if (miniMode) {
                    if (!sideBar.isTipsViewShown() && sideBar.isViewVisible(ViewId.MIN_CLOUD_BTN.getId())) {
                        showTips(toastText, duration);
                        // Counts in preferences each time the save-complete text is shown.
                        if (ResourceUtil.getString(R.string.save_to_complete_tips).equals(toastText)) {
                            PrefsUtil.putInt("show_save_to_side_bar_tips_count", PrefsUtil.getInt("show_save_to_side_bar_tips_count", 0) + 1);
                        }
                    }
                }
            }
            break;
            case 93:
                sideBar.hideTipsView();
                break;
            case 22:
            case 92:
                rebuildDatas();
                // Here the bar counts as shown only with a visible cloud button, a bar on screen
                // and non-zero alpha.
                boolean showSideBar = this.isCloudBtnShown() && sideBar.isShown() && sideBar.getAlpha() != 0;
                if (!statReported && showSideBar) {
                    PlayerCallBackData data1 = playerController.getPlayerData();
                    VideoStatReporter.reportPlayRequest(data1, data1.isPlaying() ? "loading" : "video", String.valueOf(entryStyle));
                    statReported = true;
                }
                return true;
            default:
        }
        return false;
    }

}
