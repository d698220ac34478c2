/*
 * Links the full-screen top bar view to the player. It decides which buttons, tips and badges show
 * from the player's callback data, screen orientation and projection status, and turns button
 * clicks into numbered messages on the shared message handler. onStateDataReady registers a table
 * over hover, projection and lock status that yields a BarState. When a state arrives for this
 * bar, onBarStateChanged refreshes the controls and slides the bar in, or slides it out. Incoming
 * messages 22, 63 and 117 re-run the refresh paths, and 62 passes new tips data to the view.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.operations.saveto.SaveToRewardManager;
import com.alrivik.feature.video.cloudcms.bartips.TipsData;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionUtils;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import app.context2.DeviceUtils;

import app.taobao.TaobaoAacTaskManager;
import app.taobao.TaobaoOpTipsHelper;

import app.video.VideoUtil;

import app.cms.CmsUtil;

import java.util.HashMap;
import java.util.List;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import player.base.ManipulatorContext;

import collectionutil.CollectionUtils;

public class TitleBarController extends BasePlayerUINode<TitleBarController.BarState> implements View.OnClickListener {

    private FullTitleBarView titleBar;

    /**
     * The visibility picked by the state table. onBarStateChanged reads only shown.
     */
    public class BarState {
        boolean shown;

        public BarState(boolean shown, boolean barMode) {
            this.shown = shown;
        }
    }

    /**
     * Installs this controller as the one click listener for every button on the bar.
     */
    public TitleBarController(Context context, MessageHandler handler, ManipulatorContext playerController, IManipulatorUINode node, FullTitleBarView titleBar) {
        super(context, handler, playerController, node);
        this.titleBar = titleBar;
        titleBar.setClickListener(this);
    }

    /**
     * Static so the state listener lambda can pass the controller in. A null state returns early,
     * and any viewId other than the top bar's is ignored. Controls are refreshed before showBar,
     * so the bar slides in with its updated layout.
     */
    public static void onBarStateChanged(TitleBarController titleBarController, int viewId, TitleBarController.BarState state) {
        if (state == null) {
            return;
        }
        if (viewId == ViewId.FULL_TOP_TITLE_BAR.getId()) {
            if (state.shown) {
                titleBarController.updateControls();
                titleBarController.titleBar.showBar();
            } else {
                titleBarController.titleBar.hideBar();
            }
        }
    }

    /**
     * The AI entry is visible only when all of these hold: the resolution list contains one named
     * "ai", the CMS switch cms_player_zresolution_entry_show is on, and the screen is landscape.
     * In addition, either AI resolution is supported, or the duration is positive and the file is
     * not downloaded. An empty or null list hides the entry and skips the selected-state update.
     */
    private void updateAiEntry() {
        PlayerCallBackData playerCallBackData = playerController.getCallBackData();
        List<Resolution> resolutions = playerCallBackData.getResolutionList();
        if (CollectionUtils.isEmpty(resolutions)) {
            titleBar.getAIEntryBtn().setVisibility(View.GONE);
            return;
        }
        boolean showResolutionEntry = false;
        boolean exists = ResolutionUtils.containsName(resolutions, "ai");
        boolean cmsResolutionEntryOpen = CmsUtil.getBoolean("cms_player_zresolution_entry_show", false);
        // Casts context to Activity, so this controller must be constructed with an Activity
        // context.
        boolean screenLayoutIsPortrait = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) context);
        // True when the duration is 0 or less. The second branch below therefore needs a known
        // positive duration, e.g. durationSec 120 gives false, and !loadFinished passes.
        boolean loadFinished = playerCallBackData.getDurationSec() <= 0;
        if (exists && cmsResolutionEntryOpen && !screenLayoutIsPortrait) {
            if (playerCallBackData.isAiResolutionSupported() || (!loadFinished && !playerCallBackData.isDownloadedFile())) {
                showResolutionEntry = true;
            }
        }
        if (showResolutionEntry) {
            titleBar.getAIEntryBtn().setVisibility(View.VISIBLE);
            // The show stat is reported on every call that leaves the entry visible, not only the
            // first.
            VideoStatReporter.reportRecommendShow(playerController.getCallBackData());
        } else {
            titleBar.getAIEntryBtn().setVisibility(View.GONE);
        }
        Resolution resolution = playerCallBackData.getCurrentResolution();
        // Selected mirrors whether the current resolution is the ai one, and this is set even when
        // the entry is hidden.
        titleBar.getAIEntryBtn().setSelected(resolution != null && resolution.hasName("ai"));
    }

    private void updateControls() {
        PlayerCallBackData playerCallBackData = playerController.getCallBackData();
        // Everything below is skipped outside fullscreen mode, including the tips, focus and mask
        // updates.
        if (!playerCallBackData.isFullscreenMode()) {
            return;
        }
        boolean showEllipse = playerCallBackData.isLittleWinEnabled() && !VideoUtil.isLittleWinBlocked(playerCallBackData.getPageUrl());
        boolean screenLayoutIsPortrait = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) context);
        // On a large screen whose requested orientation is UNSPECIFIED, the rotate button stays
        // hidden. In portrait it is hidden in every case.
        boolean preventRotate = DeviceUtils.isLargeScreen() && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        // Any projection status other than Idle counts as active. It reaches updateLayout as
        // isLandingPlayer, which hides the title, the tips and the right buttons.
        boolean projectionWork = ((MediaPlayerState) playerController.getPlayerState()).getStatus(MediaPlayerStateData.ProjStatus.class) != MediaPlayerStateData.ProjStatus.Idle;
        titleBar.getLittleWinBtn().setVisibility(showEllipse ? View.VISIBLE : View.GONE);
        titleBar.getRotateBtn().setVisibility(!screenLayoutIsPortrait && !preventRotate ? View.VISIBLE : View.GONE);
        titleBar.updateLayout(screenLayoutIsPortrait, projectionWork);
        updateAiEntry();
        View cloudView = titleBar.getCloudTipsView();
        // The cloud tips are refreshed only when the base node allows this view; otherwise they
        // keep their previous state.
        if (isViewAllowed(cloudView)) {
            boolean isSingleOfferSale = TaobaoOpTipsHelper.INSTANCE.shouldShowVideoTips();
            PlayerCallBackData playerCallBackData2 = playerController.getCallBackData();
            boolean shouldShowSaveToReward = SaveToRewardManager.Companion.getInstance().shouldShowOperationReward(playerCallBackData2);
            // True for sdcard and downloaded files, i.e. local playback.
            boolean isLessThenDay = playerCallBackData2.isSdcardUrl() || playerCallBackData2.isDownloadedFile();
            boolean shouldAlwaysShow = CmsUtil.getBoolean("local_video_cloud_op_tips_enable", false);
            boolean isDlnaNonIdle = ((MediaPlayerState) playerController.getPlayerState()).getStatus(MediaPlayerStateData.ProjStatus.class) != MediaPlayerStateData.ProjStatus.Idle;
            // Cloud and share videos always qualify. A web video qualifies only when it is not
            // local. A local file qualifies only when local_video_cloud_op_tips_enable is on.
            boolean showOriginTips = playerCallBackData2.isCloudVideo() || playerCallBackData2.isShareVideo() || (playerCallBackData2.isWebVideo() && !isLessThenDay) || (shouldAlwaysShow && isLessThenDay);
            // Active projection wins over everything: while the projection status is not Idle the
            // tips hide, even if an offer or save-to reward would show them.
            boolean showCloudTips = !isDlnaNonIdle && (showOriginTips || (isSingleOfferSale || shouldShowSaveToReward));
            titleBar.updateCloudTips(showCloudTips, playerCallBackData2.isCloudVideo(), playerCallBackData2.isTrialPlay(), shouldShowSaveToReward);
        }
        // Posted instead of called directly, so focus is requested in a later UI-thread message,
        // after the visibility and layout changes above.
        titleBar.post(() -> titleBar.requestTitleFocus());
        // The badge shows only for cloud videos, when SVIP plus is enabled and the member is ZVip.
        boolean shouldShowSVip = playerCallBackData.isCloudVideo() && MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isZVip();
        titleBar.setSVipPlusMask(shouldShowSVip);
    }

    @Override
    public void onCreate() {
        // First refresh. It is a no-op unless the player is already fullscreen.
        updateControls();
    }

    @Override
    public IManipulatorUINode.NodeInfo getInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Block, "topbar");
    }

    /**
     * Returns false for every id, including the ones acted on here.
     */
    @Override
    public boolean dispatchMessage(int id, MessageData data, MessageData extra) {
        switch (id) {
            case 62: {
                // Reads the TipsData under key 16. A missing value gives null, and null is passed
                // to the view as is.
                TipsData tipsData = MessageData.get(data, 16, TipsData.class, null);
                titleBar.setTipsData(tipsData);
                break;
            }
            case 22: {
                // Re-checks op task completion on this message. For a shared video that has not
                // been saved, it also checks the task manager before refreshing.
                TaobaoOpTipsHelper.INSTANCE.checkTaskFinished(null);
                PlayerCallBackData playerCallBackData = playerController.getCallBackData();
                if (playerCallBackData.isShareVideo() && !playerCallBackData.isShareSaved()) {
                    TaobaoAacTaskManager.INSTANCE.checkTask();
                }
                updateControls();
                break;
            }
            case 63: {
                updateControls();
                break;
            }
            case 117: {
                // Only the AI entry is refreshed here, not the whole bar.
                updateAiEntry();
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public View getView() {
        return titleBar;
    }

    @Override
    protected void collectStates(List<Class<?>> states) {
        // These three statuses are the inputs matched by the table built in onStateDataReady.
        states.add(MediaPlayerStateData.HoverStatus.class);
        states.add(MediaPlayerStateData.ProjStatus.class);
        states.add(MediaPlayerStateData.LockStatus.class);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while the bar is disabled.
        if (!titleBar.isEnabled()) {
            return;
        }
        // Maps the clicked view's id back to its ViewId. The cloud tips view's id has no case
        // here, so it falls to default and does nothing.
        ViewId viewId = ViewId.valueOf(v.getId());
        switch (viewId) {
            case FULL_TOP_BACK:
                messageHandler.handleMessage(10023, null, null);
                break;
            case FULL_LITTER_WIN_BTN:
                messageHandler.handleMessage(10091, null, null);
                break;
            case FULL_ROTATE_SCREEN_BTN:
                // Rotation sends three messages in this order, then reports the rotate stat.
                messageHandler.handleMessage(10000, null, null);
                messageHandler.handleMessage(10050, null, null);
                messageHandler.handleMessage(10037, null, null);
                VideoStatReporter.reportRotate(playerController.getCallBackData());
                break;
            case FULL_AI_ENTRY_BTN:
                PlayerCallBackData data = playerController.getCallBackData();
                if (data != null) {
                    HashMap<String, String> statParams = VideoStatReporter.buildPlayerParams(data);
                    HashMap<String, String> extraParams = new HashMap<>();
                    // ai_type is added only for SVIP or ZVIP members on cloud videos with a known
                    // current resolution. It is "close" when the current resolution is ai and
                    // "open" otherwise.
                    if (MemberModel.getInstance().isSvipOrZVip() && data.isCloudVideo()) {
                        Resolution resolution = data.getCurrentResolution();
                        if (resolution != null) {
                            if (resolution.hasName("ai")) {
                                extraParams.put("ai_type", "close");
                            } else {
                                extraParams.put("ai_type", "open");
                            }
                        }
                    }
                    statParams.putAll(extraParams);
                    StatAgent.onEvent(VideoStatKeys.VideoToolResolutionAi, statParams);
                }
                // Sent even when the callback data is null; only the stat event is skipped.
                messageHandler.handleMessage(300051, null, null);
                break;
            case FULL_MORE_BTN:
                messageHandler.handleMessage(10098, null, null);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<BarState> stateData) {
        stateData.allowStates(ViewId.FULL_TOP_TITLE_BAR.getId());
        // With UnLock, the two rows that use HoverOff yield shown false, whether projection is
        // Idle or ~Idle.
        stateData.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.ProjStatus.Idle.value(), MediaPlayerStateData.LockStatus.UnLock.value());
        stateData.addState(new BarState(false, false));
        stateData.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), ~MediaPlayerStateData.ProjStatus.Idle.value(), MediaPlayerStateData.LockStatus.UnLock.value());
        stateData.addState(new BarState(false, false));
        // With UnLock, the rows that use ~HoverOff yield shown true, for both Idle and ~Idle
        // projection.
        stateData.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.ProjStatus.Idle.value(), MediaPlayerStateData.LockStatus.UnLock.value());
        stateData.addState(new BarState(true, false));
        stateData.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), ~MediaPlayerStateData.ProjStatus.Idle.value(), MediaPlayerStateData.LockStatus.UnLock.value());
        stateData.addState(new BarState(true, true));
        // A Locked row over ALL hover and projection statuses yields a hidden bar.
        stateData.excludeStates(MediaPlayerStateData.HoverStatus.ALL, MediaPlayerStateData.ProjStatus.ALL, MediaPlayerStateData.LockStatus.Locked.value());
        stateData.addState(new BarState(false, false));
        // When the state machine picks a BarState for a view id, onBarStateChanged applies it to
        // this controller.
        stateData.setListener((viewId, state) -> onBarStateChanged(TitleBarController.this, viewId, state));
    }
}
