/*
 * Builds and places the fullscreen player's side bar of action buttons, and routes taps on those
 * buttons to the player's message handler. buildItems turns player data and the lock state into
 * two lists of PlayerTipConfig, left and right, and hands them to the SideBar. layoutAndShow
 * rebuilds the lists, positions the bar by orientation and then schedules the cloud tip. The state
 * rules set up in onStateDataReady decide when the bar fades in or out and when the lock state
 * forces a rebuild. leftDatas and entryStyle hold the result of the latest build;
 * isCloudEntryEnabled, handleUnspportedClick and the stat calls all read them, so each of these
 * reflects the last buildItems call.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.sidebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.cloudcms.entry.CloudEntryData;
import com.alrivik.feature.video.cloudcms.entry.CloudEntryManager;
import com.alrivik.feature.video.cloudcms.entrytips.CloudEntryTipsManager;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.player.view.PlayerTipConfig;
import com.alrivik.feature.video.player.view.SideBar;
import com.alrivik.feature.video.stat.PlayStatReporter;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.entryblock.ZenvaDexEntryManager;
import app.prefs2.PrefsUtil;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import app.video.VideoUtil;
import cms.PelreTo;
import player.base.ManipulatorContext;
import collection.CollectionUtils;
import urlutil.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

/**
 * The Boolean type argument is the value each state rule yields, and onStateChanged reads it as a
 * visibility flag.
 */
public class FullSideBarPresennter  extends BasePlayerUINode<Boolean> {

    private SideBar sideBar;
    /**
     * Set from the cloud entry data while building the cloud button and sent as a string in cloud
     * stats; it keeps its previous value, 0 at first, when a build adds no cloud button.
     */
    private int entryStyle;

    /**
     * Both lists are replaced by new lists on every build. The SideBar receives these same list
     * objects, and later lookups here search the latest ones.
     */
    private List<PlayerTipConfig> leftDatas;
    private List<PlayerTipConfig> rightDatas;

    /**
     * Stays null until onStateReady creates the listener.
     */
    private View.OnClickListener clickListener;

    public FullSideBarPresennter(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext, IManipulatorUINode nodeController, SideBar sideBar) {
        super(context, messageHandler, manipulatorContext, nodeController);
        this.sideBar = sideBar;
        // The bar starts invisible; only layoutAndShow makes it VISIBLE, and that method returns
        // early while hover is off.
        this.sideBar.setVisibility(View.INVISIBLE);

        // Rebuilds the buttons when the player data reports ready, since URL, duration and play
        // state can change what the lists contain.
        playerController.getPlayerData().addReadyListener(data -> buildItems());
        this.buildItems();
        // clickListener is assigned in onStateReady, which hands it to the bar again.
        this.sideBar.setOnClickListener(clickListener);

        // If hover is off at construction, this returns before anything happens and the bar stays
        // invisible until a state change calls layoutAndShow again.
        this.layoutAndShow();
    }

    // Shows the cloud entry tips once when the cloud button is visible and nothing is being saved.
    public static void showCloudEntryTips(FullSideBarPresennter presennter) {
        // Every condition must hold: entry button enabled, no tip already shown, cloud button
        // visible, the HDR flag set, save status IDLE, and the tips manager's pay-guide check
        // true.
        PlayerCallBackData videoInfo = presennter.playerController.getPlayerData();
        if (videoInfo.isEntryBtnEnabled2() && !presennter.sideBar.isTipsViewShown()
                && presennter.sideBar.isViewVisible(ViewId.FULL_CLOUD_BTN.getId()) && videoInfo.isHdrEnabled()
                && videoInfo.getSaveStatus() == PlayerCallBackData.SaveToStatus.IDLE
                && CloudEntryTipsManager.getInstance().isPayGuideBlocked(videoInfo)) {
            // Clearing the flag makes later calls fail the isHdrEnabled check, so repeated
            // layoutAndShow runs do not show the tip again until something sets the flag back to
            // true.
            videoInfo.setHdrEnabled(false);
            presennter.showCloudTips(CloudEntryTipsManager.getInstance().getShowText(),
                    CloudEntryTipsManager.getInstance().getShowDuration());
            // The show is recorded only after the tip has been posted.
            CloudEntryTipsManager.getInstance().recordShow(videoInfo);
        }
    }

    /**
     * Returns the showTip flag of the first cloud-button entry in the last built left list; it
     * returns false when the list is null or empty, or when it has no cloud button. For example, a
     * cloud entry built while the bar is disabled has showTip false, so this returns false.
     */
    private boolean isCloudEntryEnabled() {
        if (CollectionUtils.isEmpty(leftDatas)) {
            return false;
        }
        for (PlayerTipConfig config : leftDatas) {
            if (config.getType() == ViewId.FULL_CLOUD_BTN.getId()) {
                return config.isShowTip();
            }
        }
        return false;
    }

    /**
     * Clears the scene-switching flag that showCloudTips sets, and closes the more layout and any
     * tip; the null check keeps this working when player data is absent.
     */
    private void hideSideBar() {
        PlayerCallBackData videoInfo = playerController.getPlayerData();
        if (videoInfo != null) {
            videoInfo.setSceneSwitching(false);
        }
        sideBar.hideMoreLayout();
        sideBar.hideTipsView();
    }

    /**
     * Button order on the bar is the order of the add calls below. When locked, the left list
     * holds only the unlock button. A blob source gives lock, plus rotate in portrait. Other
     * non-live video gives more, cloud, lock, download and projection, each subject to its own
     * condition, plus rotate in portrait. Live video gives more or the AI entry, then lock,
     * projection and rotate.
     */
    private void buildItems() {
        leftDatas = new ArrayList<>();
        rightDatas = new ArrayList<>();
        PlayerCallBackData videoInfo = playerController.getPlayerData();
        boolean isBlobSrc = VideoUtil.isBlobUrl(videoInfo.getVideoUrl());
        boolean isDurationInvalid = videoInfo.getDurationSec() <= 0;
        boolean isPlayBackBlocked = videoInfo.isPlaybackBlocked();
        boolean isVideoUrlSupported = videoInfo.isVideoUrlSupported();
        boolean isLocalVideo = videoInfo.isSdcardUrl();
        boolean isLiveVideo = videoInfo.isLiveSource();
        // Either of these two player types lets the cloud button appear even when isShowZenvaDex
        // is false.
        boolean isSceneAi = videoInfo.getPlayerType() == 100012;
        boolean isSearch = videoInfo.getPlayerType() == 100014;
        // Only the local-video part matters in the non-live branch that reads this, where it turns
        // the download button's showTip off.
        boolean noDownloadScene = isLocalVideo || isLiveVideo;
        boolean isLocked = ((MediaPlayerState) playerController.getPlayerState()).getStatus(MediaPlayerStateData.LockStatus.class) == MediaPlayerStateData.LockStatus.Locked;

        String currentUrl = UrlUtils.extractHost(videoInfo.getDefaultPlayUrl());
        // True in portrait; portrait adds the more and rotate buttons and puts the bar at the
        // bottom right.
        boolean isLong = ScreenMetrics.instance.isScreenPortrait((Activity) context);
        // Button titles are set only when the parameter equals "1"; "1" is also the fallback
        // passed to getParamConfig.
        boolean isShowButtonText = StringUtils2.equalsNullSafe("1", CMSService.getInstance().getParamConfig("webvideo_play_btntext_display", "1"));

        // The rotate block at the end sits inside the else, so a locked player gets exactly one
        // button.
        if (isLocked) {
            PlayerTipConfig config = new PlayerTipConfig(ViewId.FULL_LOCK_VIEW.getId());
            config.setSubtitle("video_locked.svg");
            if (isShowButtonText) {
                config.setTitle(ResourceUtil.getString(R.string.video_play_unlock));
            }
            config.setIndex(R.string.access_lock_view);
            leftDatas.add(config);
        } else {
            if (isBlobSrc) {
                PlayerTipConfig config = new PlayerTipConfig(ViewId.FULL_LOCK_VIEW.getId());
                config.setSubtitle("video_unlock.svg");
                if (isShowButtonText) {
                    config.setTitle(ResourceUtil.getString(R.string.video_play_lock));
                }
                config.setIndex(R.string.access_unlock_view);
                leftDatas.add(config);
            } else if (!isLiveVideo) {
                if (isLong) {
                    PlayerTipConfig config = new PlayerTipConfig(ViewId.FULL_MORE_BTN.getId());
                    config.setSubtitle("video_more2.png");
                    config.setIndex(R.string.access_more);
                    config.setShowTip(sideBar.isEnabled());
                    leftDatas.add(config);
                }

                // Hidden when playback is blocked; otherwise shown while playing, or before
                // playing when the host is not blocked before preparation.
                boolean isShowZenvaDex = (!isPlayBackBlocked) && (videoInfo.isPlaying() || !VideoUtil.isBeforePreparedBlocked(currentUrl));

                if (ZenvaDexEntryManager.getInstance().isEntryBtnEnabled(videoInfo)) {
                    boolean isShowCloudBtn = isSceneAi || isSearch || isShowZenvaDex;
                    if (isShowCloudBtn) {
                        PlayerTipConfig config = new PlayerTipConfig(ViewId.FULL_CLOUD_BTN.getId());
                        config.setSubtitle("video_cloud.svg");
                        CloudEntryData entryData;
                        // A supported local URL takes the local entry configuration, and any other
                        // URL takes the general entry.
                        if (isVideoUrlSupported) {
                            entryData = CloudEntryManager.getInstance().getLocalEntry();
                        } else {
                            entryData = CloudEntryManager.getInstance().getEntry();
                        }

                        entryStyle = entryData.entry_style;
                        // A lottie animation takes precedence over a static icon; if both are
                        // blank, neither URL is set.
                        if (StringUtils2.isNotBlank(entryData.entry_lottie)) {
                            config.setVideoUrl(entryData.entry_lottie);
                            config.setProgress(entryData.entry_lottie_repeat);
                        } else if (StringUtils2.isNotBlank(entryData.entry_icon)) {
                            config.setImageUrl(entryData.entry_icon);
                        }
                        config.setCover(entryData.entry_tips_img);
                        config.setCount(entryData.entry_tips_style);

                        PlayerCallBackData.SaveToStatus status = videoInfo.getSaveStatus();
                        boolean isZenvaDexProgressEnabled = VideoUtil.isZenvaDexProgressEnabled();
                        // READY_PLAY gets one of two fixed labels picked by the progress switch.
                        // PROCESSING with the progress switch off gets the save animation file and
                        // no title. Every other case uses the entry text, and only if button text
                        // is allowed. For example, PROCESSING with the switch on falls through to
                        // the entry text.
                        if (status == PlayerCallBackData.SaveToStatus.READY_PLAY) {
                            config.setTitle(isZenvaDexProgressEnabled ? "流畅播" : "立即播");
                        } else if (!isZenvaDexProgressEnabled && status == PlayerCallBackData.SaveToStatus.PROCESSING) {
                            config.setFileName("lottie/video/saveto/data.json");
                        } else if (isShowButtonText){
                            config.setTitle(entryData.entry_text);
                        }
                        config.setAutoPlay(isZenvaDexProgressEnabled);
                        config.setIndex(R.string.access_cloud_collection);

                        // A disabled bar always gives false. An enabled bar gives true, except
                        // that a supported local video reads the upload flag, which falls back to
                        // true.
                        boolean saveToEnabled = true;
                        if (sideBar.isEnabled()) {
                            // 本地视频
                            if (isVideoUrlSupported) {
                                saveToEnabled = PelreTo.getBoolean("local_video_cloud_upload_enable", true);
                            }
                        } else {
                            saveToEnabled = false;
                        }
                        // showTip acts as the enabled flag here: handleUnspportedClick shows a
                        // toast instead of acting when it is false, and isCloudEntryEnabled
                        // returns it.
                        config.setShowTip(saveToEnabled);
                        leftDatas.add(config);
                    }
                }

                PlayerTipConfig config = new PlayerTipConfig(ViewId.FULL_LOCK_VIEW.getId());
                config.setSubtitle("video_unlock.svg");
                if (isShowButtonText) {
                    config.setTitle(ResourceUtil.getString(R.string.video_play_lock));
                }
                config.setIndex(R.string.access_unlock_view);
                leftDatas.add(config);

                // The download button is left out when the duration is zero or negative; when
                // included, it is marked unsupported for local video, a disabled bar or blocked
                // playback.
                if (!isDurationInvalid) {
                    config = new PlayerTipConfig(ViewId.FULL_DOWNLOAD_BTN.getId());
                    config.setSubtitle("video_cache.svg");
                    if (isShowButtonText) {
                        config.setTitle(ResourceUtil.getString(R.string.video_play_download));
                    }
                    config.setIndex(R.string.access_cache_video);
                    config.setShowTip(!noDownloadScene && sideBar.isEnabled() && !isPlayBackBlocked);
                    leftDatas.add(config);
                }
                // Projection is offered here only while playing, while playback is blocked, and
                // while the switch does not hide the new control buttons.
                if (videoInfo.isPlaying()) {
                    if (isPlayBackBlocked && !FunctionSwitch.isNewVideoControlButtonsHidden()) {
                        config = new PlayerTipConfig(ViewId.FULL_PROJECTION_BTN.getId());
                        config.setSubtitle("video_proj.svg");
                        if (isShowButtonText) {
                            config.setTitle(ResourceUtil.getString(R.string.video_play_proj));
                        }
                        config.setIndex(R.string.access_projection);
                        leftDatas.add(config);
                    }
                }
            } else {
                if (isLong) {
                    PlayerTipConfig config = new PlayerTipConfig(ViewId.FULL_MORE_BTN.getId());
                    config.setSubtitle("video_more2.png");
                    config.setIndex(R.string.access_more);
                    config.setShowTip(sideBar.isEnabled());
                    leftDatas.add(config);
                } else if (videoInfo.shouldShowAiEntry()) {
                    PlayerTipConfig config = new PlayerTipConfig(ViewId.FULL_CLOUD_AI_BTN.getId());
                    config.setSubtitle("cloud_ai_entry.png");
                    config.setTitle("AI总结");
                    rightDatas.add(config);
                }

                PlayerTipConfig config;
                config = new PlayerTipConfig(ViewId.FULL_LOCK_VIEW.getId());
                config.setSubtitle("video_unlock.svg");
                if (isShowButtonText) {
                    config.setTitle(ResourceUtil.getString(R.string.video_play_lock));
                }
                config.setIndex(R.string.access_unlock_view);
                leftDatas.add(config);
                if (!FunctionSwitch.isNewVideoControlButtonsHidden()) {
                    config = new PlayerTipConfig(ViewId.FULL_PROJECTION_BTN.getId());
                    config.setSubtitle("video_proj.svg");
                    if (isShowButtonText) {
                        config.setTitle(ResourceUtil.getString(R.string.video_play_proj));
                    }
                    config.setIndex(R.string.access_projection);
                    leftDatas.add(config);
                }
            }
            // Rotate is appended last for the blob, regular and live branches alike, and only in
            // portrait.
            if (isLong) {
                PlayerTipConfig config = new PlayerTipConfig(ViewId.FULL_ROTATE_SCREEN_BTN.getId());
                config.setSubtitle("video_rotate.svg");
                if (isShowButtonText) {
                    config.setTitle(ResourceUtil.getString(R.string.video_play_rotate));
                }
                config.setIndex(R.string.video_play_rotate);
                leftDatas.add(config);
            }
        }
        // Only the left list goes through the inherited filterAvailable, keyed by button type; the
        // right list is handed over as built.
        filterAvailable(leftDatas, PlayerTipConfig::getType);
        sideBar.setDatas(leftDatas);
        sideBar.setRightDatas(rightDatas);

        // The tip key is updated only for a non-empty URL, so an empty URL leaves the previous key
        // on the bar.
        String videoUrl = playerController.getPlayerData().getVideoUrl();
        if(!TextUtils.isEmpty(videoUrl)) {
            sideBar.setTipKey(videoUrl);
        }
    }

    /**
     * One shared instance so that removeCallbacks in showCloudTips can find and cancel a pending
     * hide before posting a new one.
     */
    private final Runnable hideRunnable = new Runnable() {
        public void run() {
            playerController.getPlayerData().setSceneSwitching(false);
            sideBar.hideTipsView();
        }
    };
    /**
     * Sets the scene-switching flag while the tip is up; the delayed hide or hideSideBar clears it
     * again.
     */
    private void showCloudTips(String text, int duration) {
        playerController.getPlayerData().setSceneSwitching(true);
        // Reverse is only possible in landscape, and there only when the one-hand flag is off or
        // the hover sits on the left; in portrait it is always false.
        boolean reverse = !ScreenMetrics.instance.isScreenPortrait((Activity) context) &&
                (!PelreTo.getBoolean("cms_player_one_hand_operate_enable", true) || ((MediaPlayerState) playerController.getPlayerState()).getStatus(MediaPlayerStateData.HoverStatus.class) == MediaPlayerStateData.HoverStatus.HoverOnLeft);
        sideBar.showTipsView(text, ViewId.FULL_CLOUD_BTN.getId(), reverse);

        // Removing first restarts the timer. A second tip shown 1000 ms into a 3000 ms tip hides
        // 3000 ms after the second call, not at the first deadline.
        sideBar.removeCallbacks(hideRunnable);
        sideBar.postDelayed(hideRunnable, duration);
    }

    /**
     * Does nothing while hover is off, so it neither rebuilds nor makes the bar visible.
     */
    private void layoutAndShow() {
        if (((MediaPlayerState) playerController.getPlayerState()).getStatus(MediaPlayerStateData.HoverStatus.class) == MediaPlayerStateData.HoverStatus.HoverOff) {
            return;
        }
        buildItems();
        boolean isLong = ScreenMetrics.instance.isScreenPortrait((Activity) context);
        boolean leftAlign = !isLong;
        // A locked player moves the bar: in portrait it sits higher, and in landscape it loses the
        // extra bottom margin.
        boolean lockEnable = ((MediaPlayerState) playerController.getPlayerState()).getStatus(MediaPlayerStateData.LockStatus.class) == MediaPlayerStateData.LockStatus.Locked;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sideBar.getLayoutParams();
        if (isLong) {
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            int defaultMargin = ResourceUtil.defaultMargin;
            // Portrait example: locked gives 146 dp above the bottom, unlocked gives 100 dp, each
            // converted to pixels, always 10 dp from the right edge.
            params.bottomMargin = DimenUtil.dpToPx(lockEnable ? 146 : 100);
            params.rightMargin = DimenUtil.dpToPx(10);
        } else {
            if (leftAlign) {
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                int defaultMargin = ResourceUtil.defaultMargin;
                // Landscape places the bar at the left, vertically centred, with 14 dp bottom
                // margin when unlocked and 0 when locked.
                params.bottomMargin = DimenUtil.dpToPx(lockEnable ? 0 : 14);
                params.leftMargin = DimenUtil.dpToPx(10);
            } else {
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                int defaultMargin = ResourceUtil.defaultMargin;
                params.bottomMargin = DimenUtil.dpToPx(lockEnable ? 0 : 14);
                params.rightMargin = DimenUtil.dpToPx(10);
            }
        }
        // leftAlign is the negation of portrait, so in landscape the bar is told to align left.
        sideBar.setAlignLeft(leftAlign);

        // Visibility is set before the new params are applied, and the tip check is delayed 50 ms
        // so it runs after the bar has laid out with them.
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setLayoutParams(params);
        this.sideBar.postDelayed(() -> {
            FullSideBarPresennter.showCloudEntryTips(FullSideBarPresennter.this);
        }, 50);
    }

    @Override
    public void onCreate() {
        this.layoutAndShow();
    }

    @Override
    public IManipulatorUINode.NodeInfo getInfo() {
        // Registers this node as a block-type UI node named "sidebar".
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Block, "sidebar");
    }

    @Override
    public View getView() {
        // The SideBar view is passed in through the constructor, and this node returns no view of
        // its own.
        return null;
    }

    /**
     * The running animation is cancelled first so an unfinished fade-in cannot fight the fade-out.
     * The bar stays VISIBLE at alpha 0, which is why the click listener and dispatchMessage also
     * test alpha.
     */
    public void hideWithAnimation() {
        this.sideBar.animate().cancel();
        this.sideBar.animate().alpha(0f).setDuration(180).start();
        this.sideBar.hideMoreLayout();
        this.sideBar.hideTipsView();
    }

    /**
     * The request and save stats are sent only when the cloud entry is enabled and the bar is
     * shown but not fully opaque, and this check runs before the fade-in starts. Once the bar sits
     * at alpha 1, a repeat call does not report these stats again.
     */
    public void showWithStats() {
        if (isCloudEntryEnabled()) {
            if (sideBar.isShown() && sideBar.getAlpha() < 1f) {
                PlayerCallBackData videoInfo = playerController.getPlayerData();
                // The screen type is "loading" when isPlaying is true and "video" otherwise.
                String currentScreenType = videoInfo.isPlaying() ? "loading" : "video";
                VideoStatReporter.reportPlayRequest(videoInfo, currentScreenType, String.valueOf(entryStyle));
                HashMap<String, String> params = new HashMap<>();
                params.put("topspeed_style", "0");
                params.put("entry_style", String.valueOf(entryStyle));
                params.put("layout", "normal");
                VideoStatReporter.reportCloudDriveSaveAsync(videoInfo, "button", params);
            }
        }
        // Fades to full opacity over 180 ms, the same duration as hideWithAnimation.
        this.sideBar.animate().cancel();
        this.sideBar.animate().alpha(1f).setDuration(180).start();
        // The exposure stat is sent on every call while the cloud entry is enabled and the bar is
        // shown, whatever the alpha was.
        if (isCloudEntryEnabled() && sideBar.isShown()) {
            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(playerController.getPlayerData());
            params.put("url", playerController.getPlayerData().getVideoUrl());
            params.put("scene", "video");
            params.put("ev_ct", "clouddrive");
            StatAgent.w(WebWindowConstants2.CLOUD_DRIVE_EXPOSURE, params);
        }
    }

    @Override
    public boolean dispatchMessage(int mid, MessageData args, MessageData result) {
        // Both ids rebuild the lists and report only while the bar is shown and not faded out; the
        // message is consumed with true whether or not anything is reported.
        if (mid == 22 || mid == 35) {
            buildItems();
            if (sideBar.isShown() && sideBar.getAlpha() != 0) {
                PlayerCallBackData videoInfo = playerController.getPlayerData();
                if (isCloudEntryEnabled()) {
                    String currentScreenType = videoInfo.isPlaying() ? "loading" : "video";
                    VideoStatReporter.reportPlayRequest(videoInfo, currentScreenType, String.valueOf(entryStyle));
                }

                // The AI stat depends on the showTip flag of the first AI button in the right
                // list; with no such button it stays false.
                boolean isAiSearchEnabled = false;
                if (!CollectionUtils.isEmpty(rightDatas)) {
                    for (PlayerTipConfig config : rightDatas) {
                        if (config.getType() == ViewId.FULL_CLOUD_AI_BTN.getId()) {
                            isAiSearchEnabled = config.isShowTip();
                            break;
                        }
                    }
                }
                if (isAiSearchEnabled) {
                    HashMap<String, String> params = VideoStatReporter.buildPlayerParams(videoInfo);
                    StatAgent.w(VideoStatKeys.VideoToolAi, params);

                }
            }
            return true;
        } else if (mid == 130) {
            // Reads the tip text from key 6 and the duration from key 9; a missing duration
            // becomes -1, and a blank text or a duration of zero or less is rejected with false.
            String text = MessageData.getValue(args, 6, String.class, null);
            int showTime = MessageData.getValue(args, 9, Integer.class, -1);
            if (!StringUtils2.isNotBlank(text) || showTime <= 0) {
                return false;
            }
            // The same button and tip-visibility checks as showCloudEntryTips, without the HDR,
            // save-status or pay-guide conditions.
            if (playerController.getPlayerData().isEntryBtnEnabled2() && !sideBar.isTipsViewShown() && sideBar.isViewVisible(ViewId.FULL_CLOUD_BTN.getId())) {
                showCloudTips(text, showTime);
                // Only the save-complete text increments the stored counter, which starts from 0
                // when no count has been stored yet. This branch returns false even after a tip is
                // shown.
                if (ResourceUtil.getString(R.string.save_to_complete_tips).equals(text)) {
                    PrefsUtil.putInt("show_save_to_side_bar_tips_count", PrefsUtil.getInt("show_save_to_side_bar_tips_count", 0) + 1);
                }
            }
        } else if(mid == 93) {
            sideBar.hideTipsView();
        } else if (mid == 38) {
            buildItems();
        } else if (mid == 126) {
            // The key at index 18 is cast to String and applied only when it equals the current
            // video URL; the message is consumed either way.
            String key = (String) args.get(18);
            String url = playerController.getPlayerData().getVideoUrl();
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url) && sideBar != null && key.equals(url)) {
                sideBar.setTipKey(key);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    protected void collectStates(List<Class<?>> states) {
        states.add(MediaPlayerStateData.HoverStatus.class);
        states.add(MediaPlayerStateData.LockStatus.class);
        states.add(MediaPlayerStateData.GestureStatus.class);
        states.add(MediaPlayerStateData.ProjStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {
        data.allowStates(ViewId.LEFT_SIDE_BAR.getId());
        data.excludeStates(
                MediaPlayerStateData.HoverStatus.HoverOff.value(),
                MediaPlayerStateData.LockStatus.ALL,
                MediaPlayerStateData.GestureStatus.ALL,
                MediaPlayerStateData.ProjStatus.ALL);
        data.addState(false);

        data.excludeStates(
                ~(MediaPlayerStateData.HoverStatus.HoverOff.value()),
                MediaPlayerStateData.LockStatus.ALL,
                MediaPlayerStateData.GestureStatus.ALL,
                ~(MediaPlayerStateData.ProjStatus.Idle.value()));
        data.addState(false);

        data.excludeStates(
                ~(MediaPlayerStateData.HoverStatus.HoverOff.value()),
                MediaPlayerStateData.LockStatus.ALL,
                MediaPlayerStateData.GestureStatus.ALL,
                MediaPlayerStateData.ProjStatus.Idle.value());
        data.addState(true);

        data.allowStates(ViewId.FULL_LOCK_VIEW.getId());
        data.excludeStates(MediaPlayerStateData.HoverStatus.ALL,
                MediaPlayerStateData.LockStatus.UnLock.value(),
                MediaPlayerStateData.GestureStatus.ALL,
                MediaPlayerStateData.ProjStatus.ALL);
        data.addState(true);

        data.excludeStates(MediaPlayerStateData.HoverStatus.ALL,
                ~(MediaPlayerStateData.LockStatus.UnLock.value()),
                MediaPlayerStateData.GestureStatus.ALL,
                MediaPlayerStateData.ProjStatus.ALL);
        data.addState(false);

        // A null value is ignored. For the side bar, true lays out, rebuilds and fades in, and
        // false fades out. For the lock view, any non-null value only rebuilds, so the lock and
        // unlock button swap.
        data.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int state, Object obj) {
                Boolean visible = (Boolean) obj;
                if (visible != null) {
                    if (state == ViewId.LEFT_SIDE_BAR.getId()) {
                        if (visible) {
                            layoutAndShow();
                            showWithStats();
                        } else {
                            hideWithAnimation();
                        }
                    } else if (state == ViewId.FULL_LOCK_VIEW.getId()) {
                       buildItems();
                    }
                }
            }
        });
    }

    @Override
    protected void onStateReady() {
        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Taps are ignored while the bar is not VISIBLE or has faded to alpha 0 through
                // hideWithAnimation.
                if (sideBar.getVisibility() != View.VISIBLE || sideBar.getAlpha() == 0) {
                    return;
                }
                // A disabled bar still lets the lock button through, so the player can always be
                // unlocked.
                if (!sideBar.isEnabled() && v.getId() != ViewId.FULL_LOCK_VIEW.getId()) {
                    return;
                }

                // Download, projection, cloud and speed taps stop here with a toast when their
                // left-list entry has showTip false.
                boolean handled = handleUnspportedClick(v.getId());
                if(handled) {
                    return;
                }
                ViewId id = ViewId.valueOf(v.getId());
                switch (id) {
                    case FULL_DOWNLOAD_BTN: {
                        // Sends the current resolution's URL, not the default play URL, under key
                        // 6 and then closes the bar's popups.
                        String url = playerController.getPlayerData().getCurrentResolution().getVideoUrl();
                        MessageData message = MessageData.obtain();
                        message.set(6, url);
                        messageHandler.handleMessage(10081, message, null);
                        hideSideBar();
                        break;
                    }
                    case FULL_CLOUD_BTN: {
                        // Tags the request with source "sidebar", hides the popups, then reports
                        // the save click with the save status as read after the message was sent.
                        MessageData args = MessageData.obtain();
                        args.set(46, "sidebar");
                        messageHandler.handleMessage(10101, args, null);
                        onActionDone();
                        PlayerCallBackData videoInfo = playerController.getPlayerData();
                        String currentScreenType = videoInfo.isPlaying() ? "loading" : "video";
                        VideoStatReporter.reportSaveTo(videoInfo, currentScreenType, String.valueOf(entryStyle), false, videoInfo.getSaveStatus());
                        HashMap<String, String> params = new HashMap<>();
                        params.put("topspeed_style", "0");
                        params.put("entry_style", String.valueOf(entryStyle));
                        VideoStatReporter.reportCloudDriveSave(videoInfo, "button", params);
                        break;
                    }
                    case FULL_LOCK_VIEW: {
                        messageHandler.handleMessage(10019, null, null);
                        // The lock state is read after the message is sent. UnLock reports the
                        // unlock stat, any other state reports the lock stat, and no stat is sent
                        // when player data is null.
                        if (((MediaPlayerState) playerController.getPlayerState()).getStatus(MediaPlayerStateData.LockStatus.class) == MediaPlayerStateData.LockStatus.UnLock) {
                            PlayerCallBackData videoInfo = playerController.getPlayerData();
                            if (videoInfo == null) {
                                int code = VideoStatReporter.ZERO_CODE;
                            } else {
                                final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(videoInfo);
                                StatAgent.q(VideoStatKeys.VideoToolUnlock, params);
                            }
                        } else {
                            PlayerCallBackData videoInfo = playerController.getPlayerData();
                            if (videoInfo == null) {
                                int code = VideoStatReporter.ZERO_CODE;
                            } else {
                                final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(videoInfo);
                                StatAgent.q(VideoStatKeys.VideoToolLock, params);
                            }
                        }
                        onActionDone();
                        break;
                    }
                    case FULL_MORE_BTN: {
                        messageHandler.handleMessage(10098, null, null);
                        break;
                    }
                    case FULL_LITTER_WIN_BTN: {
                        messageHandler.handleMessage(10091, null, null);
                        break;
                    }
                    case FULL_PROJECTION_BTN: {
                        onProjectionClick();
                        break;
                    }
                    case FULL_ROTATE_SCREEN_BTN:
                        onRotateClick();
                        break;
                    case FULL_AI_ENTRY_BTN:
                        messageHandler.handleMessage(300051, null, null);
                        break;
                    case FULL_CLOUD_AI_BTN:
                        messageHandler.handleMessage(300063, null, null);
                        // The AI stat is sent after the message, on each tap.
                        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(playerController.getPlayerData());
                        StatAgent.q(VideoStatKeys.VideoToolAi, params);
                        break;
                    default:
                        break;
                }
            }
        };
        sideBar.setOnClickListener(clickListener);
    }

    // Shows a toast and consumes the click when the tapped button is marked as unsupported.
    private boolean handleUnspportedClick(int viewId) {
        // A button counts as enabled unless a matching left-list entry has showTip false; a
        // missing entry, or a null or empty list, leaves it enabled. For example, the download
        // entry for a local video has showTip false, so the toast shows and true is returned.
        ViewId id = ViewId.valueOf(viewId);
        switch (id) {
            case FULL_PROJECTION_BTN:
            case FULL_DOWNLOAD_BTN:
            case FULL_CLOUD_BTN:
            case SPEED_BTN:{
                boolean isEnable = true;
                if (leftDatas != null && leftDatas.size() > 0) {
                     for (PlayerTipConfig config : leftDatas) {
                        if (config.getType() == viewId) {
                            isEnable = config.isShowTip();
                            break;
                        }
                    }
                }
                if(!isEnable) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_no_support), 1);
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    private void onProjectionClick() {
        // The stat is reported before the projection message, with a type resolved from the player
        // id, and then the popups are closed.
        PlayStatReporter.reportSideClick(playerController.getPlayerData(), PlayerConfigUtil.resolveType(playerController.getPlayerData().getPlayerId()), "side");
        messageHandler.handleMessage(23005, null, null);
        hideSideBar();
    }

    /**
     * Three messages are sent in this fixed order, followed by the click stat, and none of them
     * close the bar's popups.
     */
    private void onRotateClick() {
        messageHandler.handleMessage(10000, null, null);
        messageHandler.handleMessage(10050, null, null);
        messageHandler.handleMessage(10037, null, null);
        // 点击旋转屏幕 按钮
        VideoStatReporter.reportClickEvent(playerController.getPlayerData());
    }

    /**
     * Used by the cloud and lock taps; both end by closing the more layout and any tip.
     */
    private void onActionDone() {
        hideSideBar();
    }
}
