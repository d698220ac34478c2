/*
 * Drives the player's center overlay: the loading indicator, the cloud-save entries and strong
 * buffering tips, the play-speed panel, and a range of hints, guides and error tips. Player
 * callbacks (onProgressChanged, onPlayStateChanged, the loading listener) and numbered messages in
 * dispatchMessage decide what centerView shows. Delayed work is posted on one main-looper handler:
 * the entry, strong-tip, SVIP-plus, speed-up and timeout runnables. resetLoadingState,
 * cancelLoadingTasks and cancelStrongTips remove that work again. Boolean flags such as
 * timeoutPosted, speedUpPosted and tipsShown keep each runnable from being posted twice per
 * loading round. The click listener exists only after onStateReady runs, and each click turns into
 * a message to messageHandler plus a stat report.
 */
package com.alrivik.feature.video.player.manipulator.centermanipulator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;

import btype.BTypeCode;

import app.video.buffer.BufferStrongTipsManager;
import app.video.buffer.BufferTipsHelper;

import app.entryblock.ZenvaDexEntryManager;

import pelreto.PelreTo;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.operations.saveto.SaveToRewardManager;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.cloudcms.buffer.AbsBufferStrongTipsData;
import com.alrivik.feature.video.cloudcms.buffer.BufferNewTipsData;
import com.alrivik.feature.video.cloudcms.entry.CloudEntryData;
import com.alrivik.feature.video.cloudcms.entry.CloudEntryManager;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.resolution.ResolutionPanelConfig;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.player.view.LoadingView;
import com.alrivik.feature.video.player.view.SeekPreviewHintView;
import com.alrivik.feature.video.player.view.playspeed.FullPlaySpeedSettingView;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitleLoadStatus;
import com.alrivik.feature.video.speedup.SpeedUpStyleNewConfigManager;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import app.clouddrive.coupon.CloudDriveCouponFetcher;

import app.sysinfo.DimenUtil;

import app.publish.errors.VideoMultiThreadPlayMgr;

import com.elravo.baseutil.NumberUtil;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import player.base.ManipulatorContext;
import player.base.DisplayStatus2;

import preview.PreviewSupport;

import app.teltetix.TelteTixManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.util5.StringUtils2;

import videocache.VideoCacheHelper;

import video.effect.VideoEffectManager;

import app.video.VideoUtil;

import viewutil.ViewHitUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 播放器中间区域的View容器
 */
public class PlayerCenterViewPresenter extends BasePlayerUINode<Boolean>
        implements PlayerCallBackData.PlayStateListener, PlayerCallBackData.ProgressListener {

    /**
     * Built in initView as an anonymous subclass whose dispatchTouchEvent closes the speed panel;
     * every show and hide decision in this class acts on it.
     */
    private PlayerCenterView centerView;
    private View.OnClickListener clickListener;
    /**
     * Every cancellable delayed task is posted here so removeCallbacks can drop it. The hint
     * delays in cases 97, 133 and 143 go through centerView.postDelayed instead, so the reset
     * methods do not cancel them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first buffering callback whose tips config matches, then reused.
     * speedUpPosted is set when it is posted and cleared when it runs or cancelLoadingTasks
     * removes it.
     */
    private Runnable speedUpRunnable;
    private boolean speedUpPosted = false;
    // 已登录且点击过存云按钮后，不再展示加载中的存云入口
    private boolean accountLoggedIn = false;
    /**
     * Incremented each time cloudLoadingRunnable actually shows an entry, weak or normal. Nothing
     * in this class resets it, so the limit applies for the life of the presenter.
     */
    private int cloudShowCount = 0;
    /**
     * Copied from isPlaying on every onProgressChanged. It selects "play"/"loading" versus
     * "before_play" in stats, and lets click handlers cancel loading tasks once playback has
     * begun.
     */
    private boolean playStarted = false;
    /**
     * Set when showLoadingProgress schedules strong tips, so later loading callbacks in the same
     * round do not schedule them again. Cleared at the end of refreshStrongTipsView and by
     * cancelStrongTips when it hides the tips.
     */
    private boolean tipsShown = false;
    /**
     * Replaced every time refreshStrongTipsView needs the SVIP-plus redraw. The previous instance
     * is removed from the handler first, so at most one is pending.
     */
    private Runnable tipsRunnable;
    // 清晰度提示展示期间，其他提示延后展示
    private boolean delayingUi = false;
    /**
     * Result of canSaveToCloud when the strong tips were last drawn. Case 63 re-renders the tips
     * only while this is true.
     */
    private boolean saveToAvailable = false;
    private int tipStyle;
    /**
     * Set to -1 when new-style tips exist, otherwise to the cloud entry's entry_style. btnClick
     * sends its click stat only for values of 0 or more. refreshStrongTipsView treats any non-zero
     * value, -1 included, as permission to show.
     */
    private int entryStyle;
    /**
     * Wall-clock time of the last message 22. showLoadingProgress uses it to push strong tips back
     * to 3000 ms when buffering starts again within 2000 ms.
     */
    private long lastBufferTime = -1L;
    private boolean timeoutPosted = false;

    /**
     * Posted once per loading round by showLoadingProgress. It clears timeoutPosted before sending
     * message 10214, so the next round can post it again. resetLoadingState removes it if loading
     * ends first.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timeoutPosted = false;
            messageHandler.handleMessage(10214, null, null);
        }
    };

    // 加载中展示存云入口
    private final Runnable cloudLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerCallBackData data = playerController.getData();
            // Both the entry manager and the view switch must allow loading tips; otherwise
            // nothing is shown or counted.
            if (!ZenvaDexEntryManager.getInstance().isLoadingEnabled(data)
                    || !isViewEnabled("loading_save_cloud_tips_view")) {
                return;
            }
            TelteTixManager.getInstance().prefetchSsInfo(data.getPageUrl());

            // isShown is false when the container or any of its ancestors is not visible, so the
            // entry never appears over a hidden player or in inline mode.
            boolean loadingViewIsShowing = centerView.isShown() && !data.isInlineMode();
            // Any other overlay already on screen blocks the entry: non-block tips, error tips,
            // strong tips, or a guide.
            boolean hasToastTip = (centerView.getNonBlockActionTipsView().getVisibility() == View.VISIBLE)
                    || centerView.isShowingErrorCloudTipsView()
                    || centerView.isLoadingStrongSaveCloudShown()
                    || isGuideShowing();
            boolean liveSource = data.isLiveSource();
            boolean sdcardUrl = data.isSdcardUrl();
            // Local-file playback normally blocks the entry. sdcardUrl is turned back to false
            // only when the CMS switch is "1" and the video has a cache; for example, a switch
            // value of "0" keeps it true and the entry blocked.
            if (sdcardUrl) {
                String cloudBufferSwitch = CMSService.getInstance().getParamConfig("cms_videocache_buffer_cloud_switch", "0");
                sdcardUrl = !"1".equals(cloudBufferSwitch) || !VideoCacheHelper.hasCache(data.getVideoUrl());
            }
            boolean targetUrlForAutoTest = data.isPlaybackBlocked();
            boolean canSave = data.getPlayerType() == 100012;
            // A true value here blocks the entry. It is set in the floating-little and
            // floating-audio states, and for blob video URLs when the "videoloading" switch asks
            // to hide the entry.
            boolean showCloudView = (data.getDisplayStatus() == MediaPlayerStateData.DisplayStatus.FloatingLittle)
                    || (data.getDisplayStatus() == MediaPlayerStateData.DisplayStatus.FloatingAudio);
            if (VideoUtil.isBlobUrl(data.getVideoUrl())) {
                if (FunctionSwitch.shouldHideCloudViewEntry("videoloading")) {
                    showCloudView = true;
                }
            }
            // Player type 100012 can show regardless of the other blockers. Every other player
            // type needs all four blockers to be false.
            boolean showable = canSave || (!targetUrlForAutoTest && !showCloudView && !liveSource && !sdcardUrl);
            int height = centerView != null ? centerView.getMeasuredHeight() : 0;
            BufferNewTipsData newTips = BufferTipsHelper.INSTANCE.getNewStyleTips();
            boolean newTipsValid = newTips != null;
            CloudEntryData cloudEntryData = null;
            // New-style tips take precedence over the CMS cloud entry. Setting entryStyle to -1
            // then keeps btnClick from sending the scenetype click stat.
            if (newTipsValid) {
                entryStyle = -1;
            } else {
                cloudEntryData = CloudEntryManager.getInstance().getEntry();
                entryStyle = cloudEntryData.entry_style;
            }
            // With new-style tips, login state and the show limit are ignored. Otherwise the entry
            // needs no logged-in click yet and a count under the limit; for example, a count of 5
            // with the default limit gives false.
            boolean show = showable && (newTipsValid || (!accountLoggedIn && !isCloudShowTimesExceeded()));
            if (loadingViewIsShowing && !hasToastTip && show) {
                // The entry needs at least 190 dp of container height. Below that, nothing is
                // shown and cloudShowCount stays unchanged.
                if (height >= DimenUtil.dpToPx(190.0F)) {
                    if (newTipsValid) {
                        centerView.showSaveCloudWeakTips(newTips.getZenvaDexButtonText());
                    } else {
                        centerView.showCloudEntryTips(cloudEntryData);
                        String src = playStarted ? "loading" : "before_play";
                        String scenetype = String.valueOf(entryStyle);
                        HashMap<String, String> stateMap = VideoStatReporter.buildPlayerParams(data);
                        stateMap.put("url", data.getPageUrl());
                        stateMap.put("src", src);
                        stateMap.put("scenetype", scenetype);
                        stateMap.put("kuying", data.isNativeFullscreen() ? "1" : "0");
                        stateMap.put("call_type", data.getPlayCallType());
                        stateMap.put("mem_type", MemberModel.getInstance().getMemberType());
                        if (data.isSdcardUrl()) {
                            stateMap.put("cache", "1");
                        }
                        StatAgent.exposure(VideoStatKeys.CLOUD_SAVE_LOADING, stateMap);
                    }
                    ++cloudShowCount;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("topspeed_style", "0");
                    map.put("layout", newTipsValid ? "weak" : "normal");
                    VideoStatReporter.reportCloudDriveSaveAsync(playerController.getData(), "loading", map);
                }
            }
        }
    };

    /**
     * Chosen by showLoadingProgress: BufferTipsHelper's new-style tips when present, otherwise
     * BufferStrongTipsManager's tips for the current playing state. Null means no strong tips.
     */
    private AbsBufferStrongTipsData strongTipsData;
    /**
     * Posted by showLoadingProgress after strongTipsStart seconds. It is removed by
     * cancelStrongTips.
     */
    private Runnable strongTipsRunnable = new Runnable() {
        @Override
        public void run() {
            refreshStrongTipsView();
        }
    };

    /**
     * The base class is given a null fourth argument. initView runs inside the constructor, so the
     * view and the data listeners exist as soon as the object does.
     */
    public PlayerCenterViewPresenter(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        super(context, messageHandler, manipulatorContext, null);

        initView();
    }

    private void initView() {
        centerView = new PlayerCenterView(context) {

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // A touch that starts outside the visible speed panel closes it, which also
                // reports the speed stats. The event is still passed on, so the tap reaches
                // whatever lies beneath.
                View playSpeedView = centerView.getPlaySpeedSettingView();
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (playSpeedView.getVisibility() == View.VISIBLE
                        && !ViewHitUtils.isTouchInside(playSpeedView, ev.getRawX(), ev.getRawY())) {
                        updatePlaySpeedState(false);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        centerView.setId(ViewId.CENTER_CONTAINER.getId());
        // clickListener is assigned in onStateReady, which binds it to these views again.
        centerView.setOnClickListener(clickListener);
        centerView.getEpisodesLoadingView().getReloadButton().setOnClickListener(clickListener);
        centerView.getPlaySpeedSettingView().setSettingCallback(new FullPlaySpeedSettingView.SettingCallback() {

            @Override
            public void onAdjustStart() {
                // Starting a drag on the speed panel sends 21009 and clears the scene-switching
                // flag that onSpeedChanged sets.
                PlayerCenterViewPresenter.this.messageHandler.handleMessage(21009, null, null);
                playerController.getData().setSceneSwitching(false);
                applySpeedToPlayer();
            }

            @Override
            public void onSpeedChanged(PlaySpeedConfig speed) {
                // Each intermediate speed is sent as message 10209, with the config under key 16
                // and TRUE under key 45. The scene-switching flag stays true until onAdjustStart
                // clears it.
                playerController.getData().setSceneSwitching(true);
                MessageData messageData = MessageData.obtain();
                messageData.put(16, speed);
                messageData.put(45, Boolean.TRUE);
                PlayerCenterViewPresenter.this.messageHandler.handleMessage(10209, messageData, null);
            }

            @Override
            public void onVipClick() {
                PlayerCenterViewPresenter.this.messageHandler.handleMessage(21011, null, null);
                updatePlaySpeedState(false);
            }

            @Override
            public void onCustomClick() {
                PlayerCenterViewPresenter.this.messageHandler.handleMessage(21012, null, null);
            }

            @Override
            public void onSpeedSelected(PlaySpeedConfig speed) {
                // Selecting a speed sends 21010 with the config. The panel is then closed, which
                // reports speed stats, before the PiP history is updated.
                MessageData messageData = MessageData.obtain();
                messageData.put(16, speed);
                PlayerCenterViewPresenter.this.messageHandler.handleMessage(21010, messageData, null);
                updatePlaySpeedState(false);
                applySpeedToPlayer();
            }

            // Does anything only in PiP mode. There, the speed of the config returned by
            // getResolutionListener is appended to the speed history; a null config appends
            // nothing.
            private void applySpeedToPlayer() {
                if (playerController.getData().isPipMode()) {
                    PlayerCallBackData data = playerController.getData();
                    PlaySpeedConfig resolutionListener = data.getResolutionListener();
                    if (resolutionListener != null) {
                        data.appendSpeedHistory(resolutionListener.getSpeed());
                    }
                }
            }
        });
        // While isAdsPlaying is true, the container is padded away from cutouts: top and bottom in
        // portrait, left and right in landscape. Otherwise padding is reset to zero. The insets
        // are returned unconsumed for the child views.
        centerView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                boolean isShown = playerController.getData().isAdsPlaying();
                if (v != null) {
                    if (isShown) {
                        //设置避开刘海屏边距
                        boolean portrait = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) context);
                        Rect safeAreaPadding = VideoUtil.getSafeAreaInsets(insets);
                        if (portrait) {
                            VideoUtil.setViewPadding(centerView,
                                    0,
                                    safeAreaPadding.top,
                                    0,
                                    safeAreaPadding.bottom
                            );
                        } else {
                            VideoUtil.setViewPadding(centerView,
                                    safeAreaPadding.left,
                                    0,
                                    safeAreaPadding.right,
                                    0
                            );
                        }
                    } else {
                        VideoUtil.setViewPadding(centerView,
                                0,
                                0,
                                0,
                                0
                        );
                    }
                }
                return insets;
            }
        });

        // The presenter registers on the shared PlayerCallBackData, which is how
        // onPlayStateChanged and onProgressChanged get called.
        PlayerCallBackData data = playerController.getData();
        data.addPlayStateListener(this);
        data.addProgressListener(this);
        // Only the switch to loading acts: pending entry, strong-tip and speed-up tasks are
        // cancelled, and the pre-cloud loading view is hidden. The switch back to not loading does
        // nothing here.
        data.setLoadingListener(new PlayerCallBackData.LoadingListener() {
            @Override
            public void onLoadingChanged(boolean loading) {
                if (loading) {
                    PlayerCenterViewPresenter.this.cancelLoadingTasks();
                    PlayerCenterViewPresenter.this.centerView.hidePreCloudLoading();
                }
            }
        });
        // The pre-cloud loading view can appear at construction time, before any progress callback
        // arrives.
        if (FunctionSwitch.shouldShowPreCloudLoading(data)) {
            // 存云加载
            showLoadingSaveCloud();
            TelteTixManager.getInstance().prefetchSsInfo(data.getPageUrl());
        }
    }

    /**
     * Does nothing while strong save-cloud tips are up or the title is blocked, so the pre-cloud
     * view never covers the strong tips.
     */
    private void showLoadingSaveCloud() {
        if (centerView.isLoadingStrongSaveCloudShown()) {
            return;
        }
        PlayerCallBackData data = playerController.getData();
        if (data.isTitleBlocked()) {
            return;
        }
        centerView.showPreCloudLoading();
    }

    @Override
    public void onCreate() {
        centerView.updateLayoutParams();
    }

    /**
     * Data that comes from the cache counts as a showing guide, so it blocks the same entries and
     * loading displays that a real guide would.
     */
    private boolean isGuideShowing() {
        return centerView.isShowingBufferSaveToCloudGuide()
            || centerView.isShowingCloudDiscountGuide()
            || playerController.getData().isFromCache();
    }

    /**
     * Returns true once cloudShowCount reaches the limit. The default is 5, so the 6th
     * show attempt is refused. A non-numeric CMS value falls back to 5. With limit 5 the entry
     * can appear 5 times (counts 0–4).
     */
    private boolean isCloudShowTimesExceeded() {
        int limit = 5;
        try {
            limit = Integer.valueOf(CDParamsService.getInstance().getParam("video_cache_cloud_show_times_limit", "5"));
        } catch (Exception e) {
        }
        return cloudShowCount >= limit;
    }

    /**
     * Returns false on every path. Only case 93 reports back, through result key 26.
     */
    @Override
    public boolean dispatchMessage(int msgId, MessageData msgObj, MessageData result) {
        switch (msgId) {
            case 18:
                // Closing the progress tips also closes the speed panel, with its stat report.
                centerView.hideProgressTips();
                updatePlaySpeedState(false);
                break;
            case 22:
                // The timestamp is recorded before anything else so that showLoadingProgress can
                // detect quick re-buffering. The loading reset is skipped when the loading-util
                // switch wants the loading view kept.
                lastBufferTime = System.currentTimeMillis();
                if (!FunctionSwitch.shouldShowLoadingUtil(playerController.getData())) {
                    resetLoadingState();
                }
                centerView.showErrorCloudTips(false, false, false);
                break;
            case 26: {
                if (msgObj != null) {
                    // The hint is shown only when the flag under key 26 is absent or false.
                    if (!(Boolean) MessageData.getOrDefault(msgObj, 26, Boolean.FALSE)) {
                        PlaySpeedConfig config;
                        if (playerController.getData().isPipMode()) {
                            // The config may be null here; the hint is then skipped.
                            config = playerController.getData().getResolutionListener();
                        } else {
                            config = playerController.getData().getPendingPlaySpeedConfig();
                        }
                        if (config == null) {
                            break;
                        }
                        // The speed is formatted into the string resource as a Float. The SVIP
                        // prefix is added only for VIP users with payment enabled whose speed is
                        // custom or whose message carries TRUE under key 45.
                        String title = String.format(ResourceUtil.getString(R.string.video_play_speed_change_tips),
                                Float.valueOf(config.getSpeed()));
                        boolean supportSpeed = MessageData.getValue(msgObj, 45, Boolean.class, Boolean.FALSE).booleanValue();
                        boolean speedAvailable = PlaySpeedHelper.isPaymentEnabled()
                                && MemberModel.getInstance().isVip()
                                && (PlaySpeedHelper.isCustomSpeed(config) || supportSpeed);
                        if (speedAvailable) {
                            final String svipTips = "您正在尊享SVIP特权 ";
                            title = svipTips + title;
                        }
                        centerView.showCompletedHint(title, speedAvailable);
                    }
                }
                break;
            }
            case 27: {
                // The locking tip reflects the player's current lock state, read when the message
                // arrives rather than taken from the message.
                boolean lock = ((MediaPlayerState) playerController.getPlayerState())
                        .getState(MediaPlayerStateData.LockStatus.class) == MediaPlayerStateData.LockStatus.Locked;
                centerView.showLockingTips(lock);
                break;
            }
            case 28:
                centerView.hideHintView();
                break;
            case 29:
                showErrorCloudTips();
                break;
            case 30:
                // Once the error-cloud limit is reached, the block tips stay visible. Strong tips
                // are cancelled with true, which always hides them.
                if (!isErrorCloudLimitReached()) {
                    hideView(centerView.getBlockActionTipsView());
                }
                cancelStrongTips(true);
                break;
            case 35:
                centerView.showPauseHint(false);
                centerView.hideBufferStrongTips();
                break;
            case 39:
                centerView.hideHintView();
                break;
            case 40: {
                // A missing position defaults to 0.
                int position = MessageData.getValue(msgObj, 24, Integer.class, 0).intValue();
                centerView.showProgressRecoveryTips(position);
                break;
            }
            case 43: {
                String hint = MessageData.getValue(msgObj, 6, String.class, "");
                Drawable icon = MessageData.getValue(msgObj, 16, Drawable.class, null);
                boolean block = MessageData.getValue(msgObj, 26, Boolean.class, Boolean.FALSE).booleanValue();
                centerView.showTextWithIcon(hint, icon, block);
                break;
            }
            case 45:
                resetLoadingState();
                break;
            case 46:
                handleCloudGuide();
                break;
            case 49:
                // Speeds are refreshed only while the selector is shown; a closed panel rebinds
                // its speeds when it next opens.
                if (centerView.isPlaySpeedSelectorViewShown()) {
                    centerView.getPlaySpeedSettingView().refreshSpeeds();
                }
                break;
            case 50:
                // The display status is read from the state matrix and applied before the speed
                // panel opens, so the panel lays out for the new mode.
                onDisplayStatusChanged((MediaPlayerStateData.DisplayStatus) ((MediaPlayerState) playerController.getPlayerState())
                        .getState(MediaPlayerStateData.DisplayStatus.class));
                updatePlaySpeedState(true);
                break;
            case 51:
                updatePlaySpeedState(false);
                break;
            case 54:
                centerView.showFloatingPermissionTips(true);
                break;
            case 55:
                centerView.showFloatingPlayEducationTips(true);
                break;
            case 61: {
                centerView.showMuteHint();
                PlayerCallBackData data = playerController.getData();
                // With null player data, the stat falls back to base parameters.
                HashMap<String, String> stateMap = data != null ? VideoStatReporter.buildPlayerParams(data)
                        : VideoStatReporter.buildBaseParams();
                StatAgent.customEvent(19999, VideoStatKeys.MUTE_HINT_SHOW, stateMap);
                break;
            }
            case 63:
                // Re-renders only when tips were drawn earlier with saving available.
                // canSaveToCloud is computed again, and if the strong save-cloud tips are up, the
                // whole strong view is refreshed as well.
                if (saveToAvailable && strongTipsData != null) {
                    saveToAvailable = canSaveToCloud();
                    boolean isNew = strongTipsData instanceof BufferNewTipsData;
                    tipStyle = strongTipsData.getTipStyle();
                    boolean loadingStrongSaveCloudShown = centerView.isLoadingStrongSaveCloudShown();
                    centerView.updateBufferStrongTips(isNew, tipStyle, saveToAvailable, true, false);
                    if (loadingStrongSaveCloudShown) {
                        refreshStrongTipsView();
                    }
                }
                break;
            case 65: {
                // Starting to load another episode clears hints, the loading state and both tip
                // views first, so the episodes loading view is the only overlay.
                EpisodesItemInfo data = MessageData.getValue(msgObj, 62, EpisodesItemInfo.class, null);
                if (data != null) {
                    centerView.hideHintView();
                    resetLoadingState();
                    hideView(centerView.getBlockActionTipsView());
                    hideView(centerView.getNonBlockActionTipsView());
                    String pageUrl = data.url;
                    centerView.showEpisodesLoading(true, pageUrl);
                }
                break;
            }
            case 66:
                // Hides the episodes loading view, passing the current page URL.
                centerView.showEpisodesLoading(false, playerController.getData().getPageUrl());
                break;
            case 67: {
                boolean loadFailed = MessageData.getValue(msgObj, 26, Boolean.class, Boolean.FALSE).booleanValue();
                centerView.setEpisodesLoadFailed(loadFailed);
                break;
            }
            case 76:
                centerView.showApolloEffectTips(VideoEffectManager.getInstance().getCurrentTitle());
                break;
            case 85: {
                PlayerCallBackData data = playerController.getData();
                // For example, average speeds of 200 before and 300 after give (100 / 200) × 100 =
                // 50, shown as a percentage. A zero "before" value, no gain, or a gain that
                // truncates to 0 (for example 1000 to 1005) gives the formatted-speed text
                // instead.
                int speedBefore = data.getAverageSpeed();
                int speedAfter = data.getSpeedUpAverageSpeed();
                int percent;
                if (speedAfter > speedBefore && speedBefore > 0) {
                    percent = (int) ((double) (speedAfter - speedBefore) / speedBefore * 100.0);
                } else {
                    percent = -1;
                }
                String hint = percent > 0 ? "缓存已完成，速度提升" + percent + "%"
                        : "缓存已完成，速度达到" + VideoUtil.formatSpeed(speedAfter);
                centerView.showCompletedHint(hint, false);
                break;
            }
            case 90:
                centerView.showAIResolutionExpTips(true);
                break;
            case 93: {
                // A guide is never stacked on the error tips. msgObj must not be null here because
                // getObject is called on it directly.
                if (!centerView.isShowingErrorCloudTipsView()) {
                    PlayerCallBackData data = playerController.getData();
                    FunctionSwitch.CmsNegativeExperienceCloudGuideType showType = (FunctionSwitch.CmsNegativeExperienceCloudGuideType) msgObj.getObject(45);
                    if (showType == FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_NORMAL) {
                        String src = !data.isPlaying() ? "prepare_guide" : "buffer_guide";
                        centerView.showBufferSaveToCloudGuide(src);
                        VideoStatReporter.reportPlayRequest(data, src, "");
                    } else if (showType == FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_COUPON) {
                        Object couponInfo = msgObj.getObject(16);
                        if (couponInfo instanceof CloudDriveCouponFetcher.CouponInfo) {
                            CloudDriveCouponFetcher.CouponInfo couponInfoObj = (CloudDriveCouponFetcher.CouponInfo) couponInfo;
                            // houChang is the full price and shouChang the first-period discount
                            // price, and xvFei is their difference. For example, 30.0 and 10.5
                            // give "¥30", "¥19.5" and "10.5 元开通" after formatPrice trims the
                            // decimals.
                            double houChang = couponInfoObj.price;
                            double shouChang = couponInfoObj.firstDiscountPrice;
                            double xvFei = houChang - shouChang;
                            final String RMB_SYMBOL = "\u00a5";
                            String originalPrice = RMB_SYMBOL + formatPrice(houChang);
                            String productName = couponInfoObj.productName;
                            String xvFeiPrice = RMB_SYMBOL + formatPrice(xvFei);
                            String shouChangPrice = formatPrice(shouChang) + " 元开通";
                            // 透传相关参数
                            Object obj = msgObj.getObject(17);
                            String src = "";
                            if (obj instanceof String) {
                                src = (String) obj;
                            }
                            centerView.showCloudDiscountGuide(originalPrice, productName, xvFeiPrice, shouChangPrice, src);
                            if (data != null) {
                                HashMap<String, String> stateMap = VideoStatReporter.buildPlayerParams(data);
                                stateMap.put("url", data.getPageUrl());
                                stateMap.put("src", src);
                                StatAgent.exposure(VideoStatKeys.CLOUD_DISCOUNT_GUIDE, stateMap);
                            }
                        }
                    } else if (showType == FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_OPEN_RENEWAL) {
                        centerView.showSVipPrivilegePatchView();
                    }
                    // The loading is reset and TRUE is written to result key 26 whenever the error
                    // tips were not showing, even when showType matches none of the three guide
                    // types.
                    resetLoadingState();
                    if (result != null) {
                        result.put(26, Boolean.TRUE);
                    }
                }
                break;
            }
            case 95:
                // Message 95 removes both the discount guide and the SVIP patch, 96 removes only
                // the discount guide, and 101 removes only the SVIP patch.
                if (centerView.isShowingCloudDiscountGuide()) {
                    centerView.removeCloudDiscountGuide();
                }
                if (centerView.isShowingSVipOpenGuide()) {
                    centerView.removeSVipPrivilegePatchView();
                }
                break;
            case 96:
                if (centerView.isShowingCloudDiscountGuide()) {
                    centerView.removeCloudDiscountGuide();
                }
                break;
            case 97:
                // The resolution tip appears 300 ms after this message, and delayingUi stays set
                // until 2500 ms after that. Hints from cases 133 and 143 that arrive in this
                // window are pushed back by 2500 ms.
                delayingUi = true;
                centerView.postDelayed(() -> {
                    // getCurrentResolution must return a non-null value when the delayed task
                    // runs.
                    String res = playerController.getData().getCurrentResolution().getName();
                    String resTips = ResolutionPanelConfig.getInstance().getDisplayText(true, res);
                    centerView.showCloudVipResolutionTips(resTips);
                    centerView.postDelayed(() -> delayingUi = false, 2500L);
                }, 300L);
                break;
            case 101:
                if (centerView.isShowingSVipOpenGuide()) {
                    centerView.removeSVipPrivilegePatchView();
                }
                break;
            case 102: {
                // Mirrors case 65, but for anthology loading, reading its info under key 79.
                VideoAnthologyInfo data = MessageData.getValue(msgObj, 79, VideoAnthologyInfo.class, null);
                if (data != null) {
                    centerView.hideHintView();
                    resetLoadingState();
                    hideView(centerView.getBlockActionTipsView());
                    hideView(centerView.getNonBlockActionTipsView());
                    String pageUrl = data.pageUrl;
                    centerView.showAnthologyLoading(true, pageUrl);
                }
                break;
            }
            case 103:
                centerView.showAnthologyLoading(false, playerController.getData().getPageUrl());
                break;
            case 104: {
                boolean loadFailed = MessageData.getValue(msgObj, 26, Boolean.class, Boolean.FALSE).booleanValue();
                centerView.setAnthologyLoadFailed(loadFailed);
                break;
            }
            case 108: {
                VideoSubtitleLoadStatus status = MessageData.getValue(msgObj, 88, VideoSubtitleLoadStatus.class, null);
                // A null status shows no hint.
                if (status != null) {
                    centerView.showNormalHint(status.getTitle());
                }
                break;
            }
            case 131:
                centerView.showProgressRestartTips();
                break;
            case 133: {
                String hint = MessageData.getValue(msgObj, 6, String.class, "");
                // Blank hints are dropped here, while case 143 shows its message even when it is
                // empty.
                if (StringUtils2.isNotBlank(hint)) {
                    if (delayingUi) {
                        centerView.postDelayed(() -> centerView.showNormalHint(hint), 2500L);
                    } else {
                        centerView.showNormalHint(hint);
                    }
                }
                break;
            }
            case 143: {
                String msg = MessageData.getValue(msgObj, 6, String.class, "");
                boolean hide = MessageData.getValue(msgObj, 26, Boolean.class, Boolean.FALSE).booleanValue();
                if (delayingUi) {
                    centerView.postDelayed(() -> centerView.showHint(msg, null, hide), 2500L);
                } else {
                    centerView.showHint(msg, null, hide);
                }
                break;
            }
            case 152: {
                boolean mute = MessageData.getValue(msgObj, 26, Boolean.class, Boolean.FALSE).booleanValue();
                DisplayStatus2 state = ((MediaPlayerState) playerController.getPlayerState())
                        .getState(MediaPlayerStateData.DisplayStatus.class);
                PlayerCallBackData data = playerController.getData();
                // Runs only in the mini, floating-mini and full-screen states, unmuted, with AI
                // subtitles off and the multi-thread manager agreeing. AI subtitles are enabled
                // before the tip shows, so the next message fails the check and the tip appears
                // once.
                if (((state == MediaPlayerStateData.DisplayStatus.MiniScreen)
                        || (state == MediaPlayerStateData.DisplayStatus.FloatingMini)
                        || (state == MediaPlayerStateData.DisplayStatus.FullScreen))
                        && !mute && !data.isSubtitleAiEnabled()
                        && VideoMultiThreadPlayMgr.INSTANCE.shouldShowMuteGuide(data)) {
                    playerController.getData().setSubtitleAiEnabled(true);
                    centerView.showIxvaTecTips(state == MediaPlayerStateData.DisplayStatus.FullScreen);
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * True when the error tips are showing and the seek count has reached the CMS maximum. With
     * the default "1", a single seek is enough.
     */
    private boolean isErrorCloudLimitReached() {
        PlayerCallBackData data = playerController.getData();
        return centerView.isShowingErrorCloudTipsView()
            && data != null
            && (data.getSeekCount() >= NumberUtil.toInt(
            CMSService.getInstance().getParamConfig("show_loading_continuous_error_max_count", "1")
            ));
    }

    /**
     * Any projection state other than Idle counts as active.
     */
    private boolean isProjectionActive() {
        return ((MediaPlayerState) playerController.getPlayerState())
                .getState(MediaPlayerStateData.ProjStatus.class) != MediaPlayerStateData.ProjStatus.Idle;
    }

    // 播放出错时展示存云提示
    private void showErrorCloudTips() {
        PlayerCallBackData data = playerController.getData();
        // Both the entry manager and the view switch must allow error tips.
        if (!ZenvaDexEntryManager.getInstance().isErrorEnabled(data)
                || !isViewEnabled("video_play_error_cloud_tips")) {
            return;
        }
        boolean targetUrlForAutoTest = data.isPlaybackBlocked();
        boolean hasVideoSource = data.hasVideoSource();
        boolean showCloudView = false;
        if (VideoUtil.isBlobUrl(data.getVideoUrl())) {
            if (FunctionSwitch.shouldHideCloudViewEntry("video_error")) {
                showCloudView = true;
            }
        }
        // Blocked by the auto-test flag, an existing video source, a hidden blob entry, or a
        // showing guide.
        if (targetUrlForAutoTest || hasVideoSource || showCloudView || isGuideShowing()) {
            return;
        }
        // The second flag needs the CMS switch, which defaults to "1", and the GOBACK_ENTRY decode
        // type.
        boolean refreshBtn = "1".equals(
            CMSService.getInstance().getParamConfig("cms_player_error_show_goback_entry", "1")
        ) && data.getDecodeType() == BTypeCode.GOBACK_ENTRY;

        // 未开始播放的首次错误，不出现刷新按钮
        boolean hideRefresh = !data.isPlaying() && data.getPlayerType() == 100000 && !data.isRefreshBeforePrepare();
        // The loading view and its pending tasks go away before the error tips appear, so the two
        // never show together.
        resetLoadingState();
        centerView.showErrorCloudTips(true, refreshBtn, !hideRefresh);
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("url", playerController.getData().getPageUrl());
        stateMap.put("src", playStarted ? "play" : "before_play");
        CloudDriveStats.statExpose("Page_quark_video", "12674040", "cloudvideo", "actshow_error",
                "clouddrive_savefile", null, stateMap);
        HashMap<String, String> map = new HashMap<>();
        map.put("topspeed_style", "0");
        map.put("layout", "normal");
        VideoStatReporter.reportCloudDriveSaveAsync(playerController.getData(), "error", map);
    }

    /**
     * true opens and rebinds the speed panel and false closes it. A stat for the chosen speed is
     * reported only when an open panel is being closed.
     */
    private void updatePlaySpeedState(boolean visible) {
        if (!visible && centerView.isPlaySpeedSelectorViewShown()) {
            VideoStatReporter.reportSpeedChange(playerController.getData(), centerView.getPlaySpeedSettingView().getSpeedStatData());
        }
        if (visible) {
            PlaySpeedConfig currentPlaySpeedConfig;
            // The current speed comes from getResolutionListener in PiP mode and from the pending
            // config otherwise, the same choice that case 26 makes.
            if (playerController.getData().isPipMode()) {
                currentPlaySpeedConfig = playerController.getData().getResolutionListener();
            } else {
                currentPlaySpeedConfig = playerController.getData().getPendingPlaySpeedConfig();
            }
            String key = "play_speed_payment_tips_enable";
            boolean defaultTipValue = true;
            //CMS开关+总开关+字段命中
            boolean needShowTip = PlaySpeedHelper.isPaymentEnabled()
                    && (PelreTo.getBoolean("play_speed_payment_tips_always", false) || SettingFlags.getBoolean(key, defaultTipValue))
                    && !MemberModel.getInstance().isVip();
            centerView.getPlaySpeedSettingView().bindSpeeds(currentPlaySpeedConfig, PlaySpeedHelper.isPaymentEnabled(), needShowTip);
            if (needShowTip) {
                SettingFlags.setBoolean(key, false);
            }
            VideoStatReporter.reportSpeedPayNotice(playerController.getData(), needShowTip);
        }
        centerView.setPlaySpeedSettingVisible(visible);
    }

    @Override
    public View getView() {
        return centerView;
    }

    @Override
    public void onThemeChanged() {
    }

    /**
     * Acts only for full-screen seeks with the bar shown and a positive duration. A failed seek
     * hides the hint and the preview and stops there.
     */
    @Override
    public void onPlayStateChanged(boolean showBottomBar, boolean success, boolean isForward, int duration, int position, boolean fullScreen) {
        if (showBottomBar && duration > 0 && fullScreen) {
            if (!success) {
                release();
                return;
            }
            Drawable res;
            if (isForward) {
                res = ResourceUtil.getDrawable("video_forward.svg");
            } else {
                res = ResourceUtil.getDrawable("video_backward.svg");
            }
            PlayerCallBackData data = playerController.getData();
            // Frame previews need preview support and no active projection. Otherwise the forward
            // or backward icon hint is shown with the position.
            if (!isProjectionActive() && PreviewSupport.isSupported(data)) {
                // 支持预览时展示拖动预览图
                final SeekPreviewHintView hintView = centerView.getSeekPreviewHintView();
                PlayerCallBackData dataSeek = playerController.getData();
                // The bitmap is ignored if the preview view has been hidden by the time it
                // arrives. Otherwise it is applied via post on the view's thread, since the
                // callback may arrive elsewhere.
                ValueCallback<Bitmap> callback = new ValueCallback<Bitmap>() {
                    @Override
                    public void onReceiveValue(Bitmap value) {
                        if (hintView == null || hintView.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        hintView.post(new Runnable() {
                            @Override
                            public void run() {
                                hintView.setPreviewBitmap(value);
                            }
                        });
                    }
                };
                // Without speed-up info, null is delivered immediately, so the preview text and
                // duration still show with no image.
                if (dataSeek == null || dataSeek.getSpeedUpInfo() == null) {
                    callback.onReceiveValue(null);
                } else {
                    dataSeek.getSpeedUpInfo().getPreviewBitmapOfPosition(position, callback);
                }
                hintView.setPreviewPosition(VideoUtil.formatDuration(position));
                hintView.setDuration(String.format("/%s", VideoUtil.formatDuration(duration)));
                hintView.setVisibility(View.VISIBLE);
            } else {
                centerView.showVipHintWithIcon(res, position);
            }
        }
    }

    @Override
    public void release() {
        hideView(centerView.getHintView());
        hideView(centerView.getSeekPreviewHintView());
    }

    @Override
    public void onDisplayStatusChanged(MediaPlayerStateData.DisplayStatus status) {
        // The AI resolution tips appear only in full screen, so any other state hides them.
        centerView.setDisplayStatus(status);
        if (status != MediaPlayerStateData.DisplayStatus.FullScreen) {
            centerView.showAIResolutionExpTips(false);
        }
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Saving is offered only when the reward manager allows it and the player is not in the
     * floating-little state.
     */
    private boolean canSaveToCloud() {
        boolean isFloatLittle = ((MediaPlayerState) playerController.getPlayerState())
                .getState(MediaPlayerStateData.DisplayStatus.class) == MediaPlayerStateData.DisplayStatus.FloatingLittle;
        return
            SaveToRewardManager.Companion.getInstance().shouldShowBufferReward(playerController.getData())
            && !isFloatLittle;
    }

    // 缓冲中展示强提示
    private void refreshStrongTipsView() {
        PlayerCallBackData data = playerController.getData();

        boolean entryLoadingStrongEnable = ZenvaDexEntryManager.getInstance().isLoadingStrongEnabled(data);
        VideoMultiThreadPlayMgr multiThreadPlayMgr = VideoMultiThreadPlayMgr.INSTANCE;
        boolean multiThreadPlayEligible = multiThreadPlayMgr.isEligible(data);
        boolean multiThreadPlayShow = multiThreadPlayMgr.shouldShowBufferStrongTips(data);
        // Returns when neither the strong entry nor multi-thread play applies, or when the
        // multi-thread manager shows its own buffer tips.
        if (!entryLoadingStrongEnable && !multiThreadPlayEligible) {
            return;
        }
        if (multiThreadPlayShow) {
            return;
        }
        boolean loadingSaveCloudShown = centerView.isLoadingStrongSaveCloudShown();
        boolean loadingShown = centerView.isLoadingShown();
        // Draws only over a visible container whose plain loading view is up and whose strong
        // save-cloud tips are not yet shown.
        if (centerView.isShown()
                && !centerView.isLoadingStrongSaveCloudShown()
                && centerView.isLoadingShown()) {
            String cloudBufferSwitch = CMSService.getInstance().getParamConfig("cms_videocache_buffer_cloud_switch", "0");
            // Unlike cloudLoadingRunnable, a cached video here helps the tips show: cloudFlag
            // needs the switch to be "1" and a cache.
            boolean cloudFlag = "1".equals(cloudBufferSwitch) && VideoCacheHelper.hasCache(data.getVideoUrl());
            boolean targetUrlForAutoTest = data.isPlaybackBlocked();
            // 浮层状态
            boolean floatingMode = data.getDisplayStatus() == MediaPlayerStateData.DisplayStatus.FloatingLittle ||
                    data.getDisplayStatus() == MediaPlayerStateData.DisplayStatus.FloatingAudio;
            boolean blobHidden = VideoUtil.isBlobUrl(data.getVideoUrl())
                    && FunctionSwitch.shouldHideCloudViewEntry("videoloading");
            // A non-zero entryStyle alone is enough; otherwise every blocker must be false and
            // cloudFlag true.
            boolean show = this.entryStyle != 0
                    || (!targetUrlForAutoTest && !floatingMode && cloudFlag && !blobHidden);

            Objects.toString(this.strongTipsData);
            if (show && this.strongTipsData != null) {
                boolean strongTipsAllVisible = this.strongTipsData.showRefresh();
                boolean isPlaying = playerController.getData().isPlaying();
                // Checked before drawing. If playback is paused and the tips carry the stop flag,
                // message 28003 is sent after the stats.
                boolean stopStrongTipsCheck = !isPlaying && this.strongTipsData.isStrongTipsStop();
                boolean isVip = MemberModel.getInstance().isVip();
                String title = this.strongTipsData.strongTipsTitle;
                String subtitle = this.strongTipsData.strongTipsAction;
                // The plain loading view, the pending entry runnable, the weak or normal cloud
                // tips and the pre-cloud view are all cleared so the strong tips stand alone.
                centerView.getLoadingView().setVisibility(View.GONE);
                this.handler.removeCallbacks(cloudLoadingRunnable);
                centerView.hideSaveCloudTips();
                centerView.hidePreCloudLoading();
                boolean isNew = strongTipsData instanceof BufferNewTipsData;
                tipStyle = strongTipsData.getTipStyle();
                boolean canSave = canSaveToCloud();
                this.saveToAvailable = canSave;
                centerView.showBufferStrongTips(isNew,
                    tipStyle, title, strongTipsData.strongTipsSubTitle, subtitle, strongTipsAllVisible, isVip, isPlaying, canSave, entryLoadingStrongEnable, multiThreadPlayEligible);

                boolean svipPlusTipsNeeded = BufferTipsHelper.INSTANCE.shouldShowSvipPlusTips();

                if (svipPlusTipsNeeded) {
                    // A pending runnable from an earlier round is removed, and a new one is
                    // created with the current flags for the SVIP-plus redraw after the
                    // configured delay.
                    if (this.tipsRunnable != null) {
                        this.handler.removeCallbacks(this.tipsRunnable);
                    }
                    this.tipsRunnable = new Runnable() {
                            @Override
                            public void run() {
                                saveToAvailable = canSaveToCloud();
                                centerView.showBufferStrongTips(true, tipStyle, strongTipsData.strongTipsTitle, strongTipsData.strongTipsSubTitle, strongTipsData.strongTipsAction, true,
                                        true, true, saveToAvailable, entryLoadingStrongEnable, multiThreadPlayEligible);
                                String layout = saveToAvailable ? SaveToRewardManager.Companion.getInstance().getAdStyleName() : "strong";
                                HashMap<String, String> map = new HashMap<>();
                                map.put("topspeed_style", "1");
                                map.put("layout", layout);
                                VideoStatReporter.reportCloudDriveSaveAsync(playerController.getData(), "loading", map);
                            }
                    };
                    this.handler.postDelayed(tipsRunnable, BufferTipsHelper.INSTANCE.getSvipPlusDelayMillis());
                }

                // Exposure is reported with prepared set to "1" whenever player data exists.
                PlayerCallBackData dataBeforePrepared = playerController.getData();
                if (dataBeforePrepared != null) {
                    HashMap<String, String> stateMap = VideoStatReporter.buildPlayerParams(dataBeforePrepared);
                    stateMap.put("prepared", "1");
                    StatAgent.exposure(VideoStatKeys.BUFFER_STRONG_TIPS_SHOW, stateMap);
                }

                // Layout stat: the reward ad style when saving is available, which also counts a
                // reward showing. Otherwise "multi_thread" with a speed-layout stat when eligible,
                // else "strong".
                String cloudLoadingBtn = "strong";
                if (canSave) {
                    cloudLoadingBtn = SaveToRewardManager.Companion.getInstance().getAdStyleName();
                    SaveToRewardManager.Companion.getInstance().onRewardShown();
                } else if (multiThreadPlayEligible) {
                    VideoStatReporter.reportSpeedLayoutAsync(data, multiThreadPlayMgr.hasRemainingTrial(), "3");
                    cloudLoadingBtn = "multi_thread";
                }
                HashMap<String, String> map = new HashMap<>();
                // && binds tighter than ||. For example, old-style tips with tipStyle 2 give "1"
                // and tipStyle 4 gives "0". New-style tips give "1" only for speed-up members who
                // are also SVIP.
                boolean topSpeedStyle = !isNew && tipStyle != 4
                        || isNew && MemberModel.getInstance().isSpeedUpMember() && MemberModel.getInstance().isSvip();
                map.put("topspeed_style", topSpeedStyle ? "1" : "0");
                map.put("layout", cloudLoadingBtn);
                VideoStatReporter.reportCloudDriveSaveAsync(playerController.getData(), "loading", map);
                if (stopStrongTipsCheck) {
                    messageHandler.handleMessage(28003, null, null);
                }
            }
        }
        // Cleared on every path, including early returns of the drawing block, so the next loading
        // round can schedule strong tips again.
        tipsShown = false;
    }

    /**
     * Trims trailing zeros, and a dot left bare, from the plain decimal text of a double. For
     * example, "30.0" becomes "30" and "12.5" stays. Text whose dot is missing or comes first is
     * returned as is.
     */
    String formatPrice(double price) {
        String priceStr = String.valueOf(price);
        int dotIndex = priceStr.indexOf(".");
        if (dotIndex <= 0) {
            return priceStr;
        }
        int lastIndex = priceStr.length() - 1;
        int newEndIndex = lastIndex;
        // Walks back from the last character: each '0' moves the cut one place left, a '.' also
        // drops the dot, and any other digit stops the walk.
        for (int i = lastIndex; i >= dotIndex; i--) {
            char c = priceStr.charAt(i);
            if (c == '.') {
                newEndIndex = i - 1;
                break;
            } else if (c != '0') {
                break;
            }
            newEndIndex = i - 1;
        }
        if (newEndIndex < lastIndex) {
            priceStr = priceStr.substring(0, newEndIndex + 1);
        }
        return priceStr;
    }

    @Override
    public void onProgressChanged(boolean isPlaying, boolean showBar, int progress, int total) {
        // While projecting, the center overlay shows no loading at all: the loading state is reset
        // and the entry runnable is dropped.
        if (isProjectionActive()) {
            resetLoadingState();
            this.handler.removeCallbacks(cloudLoadingRunnable);
            return;
        }

        PlayerCallBackData data = playerController.getData();
        boolean hasVideoUrl = StringUtils2.isNotBlank(data.getVideoUrl());
        playStarted = isPlaying;
        // Paused path: hints are cleared first. Loading shows only with the bar up and a video
        // URL, unless a guide is showing or the error-cloud limit is reached. Player types 100012
        // and 100014 ignore that limit.
        if (!isPlaying) {
            release();
            if (showBar && hasVideoUrl) {
                if (isGuideShowing()) {
                    return;
                }
                if (data.getPlayerType() == 100012
                    || data.getPlayerType() == 100014
                    || !isErrorCloudLimitReached()) {
                    showLoadingProgress(isPlaying, progress, total);

                    // With no seeks yet, the pre-cloud view shows now. Otherwise the delayed entry
                    // runnable is posted only when native controls are shown and no strong tips
                    // are up.
                    if (FunctionSwitch.shouldShowPreCloudLoading(data) && data.getSeekCount() == 0) {
                        showLoadingSaveCloud();
                        TelteTixManager.getInstance().prefetchSsInfo(data.getPageUrl());
                    } else if (data.isNativeControlShown() && !centerView.isLoadingStrongSaveCloudShown()) {
                        this.handler.postDelayed(cloudLoadingRunnable, BufferTipsHelper.INSTANCE.getShowDelayMillis());
                    }
                }
            } else {
                // Buffering has ended: loading and entry tasks are cleared, and a showing guide is
                // removed if the guide model asks for that when buffering ends.
                resetLoadingState();
                this.handler.removeCallbacks(cloudLoadingRunnable);
                if (isGuideShowing() && FunctionSwitch.getNegativeExperienceGuideModel().mHideWhenBufferEnd) {
                    centerView.removeBufferSaveToCloudGuide();
                }
            }
        } else {
            if (showBar) {
                // The speed-up style config chooses from the AI flag and the VIP-plus and SVIP
                // states whether the speed-up runnable applies to this buffering round.
                boolean isAiOn = data.shouldShowBufferStrongTipsFlag();
                boolean vipPlus = MemberModel.getInstance().isZVip();
                boolean isSvip = MemberModel.getInstance().isSvip();
                boolean selectTipsConfig = SpeedUpStyleNewConfigManager.getInstance().selectTipsConfig(isAiOn, vipPlus, isSvip);
                if (selectTipsConfig) {
                    // Created once and reused; while buffering it is posted once after the
                    // configured start delay until it runs or is cancelled. It asks for speed-up with 10037, then
                    // shows strong tips through 310012 with true.
                    if (speedUpRunnable == null) {
                        speedUpRunnable = new Runnable() {
                            @Override
                            public void run() {
                                speedUpPosted = false;
                                messageHandler.handleMessage(10037, null, null);
                                MessageData obtain = MessageData.obtain();
                                obtain.put(26, Boolean.TRUE);
                                messageHandler.handleMessage(310012, obtain, null);
                                obtain.recycle();
                            }
                        };
                    }
                    if (!speedUpPosted) {
                        speedUpPosted = true;
                        handler.postDelayed(speedUpRunnable, SpeedUpStyleNewConfigManager.getInstance().getSvipPlusTipsStart());
                    }
                }
                // Unlike the paused path, this path has no error-limit check and no native-control
                // requirement for posting the entry runnable.
                if (!isGuideShowing() && !centerView.isLoadingStrongSaveCloudShown()) {
                    showLoadingProgress(isPlaying, progress, total);

                    if (FunctionSwitch.shouldShowPreCloudLoading(data) && data.getSeekCount() == 0) {
                        showLoadingSaveCloud();
                        TelteTixManager.getInstance().prefetchSsInfo(data.getPageUrl());
                    } else {
                        // Each call posts another copy. removeCallbacks in the reset paths removes
                        // every pending copy at once.
                        this.handler.postDelayed(cloudLoadingRunnable, BufferTipsHelper.INSTANCE.getShowDelayMillis());
                    }
                }
            } else {
                resetLoadingState();
                this.handler.removeCallbacks(cloudLoadingRunnable);
                if (isGuideShowing() && FunctionSwitch.getNegativeExperienceGuideModel().mHideWhenBufferEnd) {
                    centerView.removeBufferSaveToCloudGuide();
                }
            }
        }
    }

    /**
     * Restores what a dismissed guide was covering: the error tips if playback paused on leave,
     * otherwise the loading view if loading is still marked as shown.
     */
    private void handleCloudGuide() {
        PlayerCallBackData data = playerController.getData();
        if (data.isPauseOnLeave()) {
            showErrorCloudTips();
        } else if (data.isLoadingShown()) {
            showLoadingProgress(data.isPlaying(), data.getLoadingProgress(), data.getPlayPosition());
        }
    }

    /**
     * Full teardown of a loading round. Clearing timeoutPosted lets the next showLoadingProgress
     * post the timeout again.
     */
    private void resetLoadingState() {
        centerView.hideLoading();
        centerView.hidePreCloudLoading();
        cancelLoadingTasks();
        this.handler.removeCallbacks(timeoutRunnable);
        timeoutPosted = false;
    }

    private void showLoadingProgress(boolean isPlaying, int progress, int total) {
        if (!isPlaying) {
            centerView.showPauseHint(false);
        }
        // The strong tips replace the loading view, so nothing more is done while they are up.
        if (centerView.isLoadingStrongSaveCloudShown()) {
            // 已经展示
            return;
        }
        centerView.showLoading();
        if (!timeoutPosted) {
            timeoutPosted = true;
            this.handler.postDelayed(timeoutRunnable, BufferTipsHelper.INSTANCE.getShowDelayMillis());
        }

        PlayerCallBackData data = playerController.getData();
        // Reads as (buffer flag && CMS switch) || decode type STRONG_TIPS, and only when no strong
        // tips are already scheduled in this round.
        if (!tipsShown && (data.shouldShowBufferStrongTipsFlag()
            && PelreTo.getBoolean("cms_web_video_all_show_buffer_strong_tips", false)
            || data.getDecodeType() == BTypeCode.STRONG_TIPS)) {
            BufferNewTipsData tips = BufferTipsHelper.INSTANCE.getNewStyleTips();
            boolean playing = playerController.getData().isPlaying();
            if (tips == null) {
                this.strongTipsData = BufferStrongTipsManager.getInstance().getTips(playing);
            } else {
                this.strongTipsData = tips;
            }
            if (this.strongTipsData != null) {
                tipsShown = true;
                // strongTipsStart is in seconds. For example, a start of 0 with multi-thread
                // eligibility and a previous buffer 1500 ms ago becomes 3000 ms. A positive start,
                // or a gap of 2000 ms or more, keeps the configured value.
                long startTime = strongTipsData.strongTipsStart * 1000L;
                // 刚缓冲过又进入缓冲时，延后展示强提示
                if (startTime <= 0
                        && VideoMultiThreadPlayMgr.INSTANCE.isEligible(data)
                        && lastBufferTime > 0
                        && (System.currentTimeMillis() - lastBufferTime) < 2000) {
                    startTime = 3000;
                }
                this.handler.postDelayed(this.strongTipsRunnable, startTime);
            }
        }
        LoadingView loadingView = centerView.getLoadingView();
        PlayerCallBackData dataSpeedUp = playerController.getData();
        // When paused with speed-up by cloud active, the percentage moves into the bottom text and
        // the center number is blank. Otherwise the center shows the percentage from 1 upward,
        // with a "%" suffix at scale 0.7, and 0 shows nothing.
        boolean def = !isPlaying && dataSpeedUp.getSpeedUpStatus() == PlayerCallBackData.SpeedUpStatus.SPEED_UP_BY_CLOUD;
        String bottomText;
        if (!def) {
            if (progress >= 1) {
                loadingView.setProgressText(String.valueOf(progress), "%", 0.7f);
            } else {
                loadingView.setProgressText("", "", 0);
            }
            bottomText = ResourceUtil.getString(R.string.player_video_is_preparing);
        } else {
            bottomText = "正在体验视频高速加载  " + progress + "%";
            loadingView.setProgressText("", "", 0);
        }
        loadingView.setBottomText(bottomText);
        loadingView.setSpeedByCloudStyle(def);
    }

    @Override
    protected void collectStates(List<Class<?>> list) {
        list.add(MediaPlayerStateData.PlayStatus.class);
        list.add(MediaPlayerStateData.DisplayStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {
        data.bindView(ViewId.CENTER_TOP_HINT_VIEW.getId());
        // The complement of the Paused bit matches every other play status. So the top hint is
        // true only when paused, in any display mode.
        data.addCondition(MediaPlayerStateData.PlayStatus.Paused.value(), MediaPlayerStateData.DisplayStatus.ALL);
        data.setValue(Boolean.TRUE);
        data.addCondition(~MediaPlayerStateData.PlayStatus.Paused.value(), MediaPlayerStateData.DisplayStatus.ALL);
        data.setValue(Boolean.FALSE);

        data.bindView(ViewId.CENTER_NON_BLOCK_ACTION_TIPS_VIEW.getId());
        // The non-block tips are allowed in the mini, floating-mini and full-screen modes and are
        // turned off in the floating-little and floating-audio modes.
        data.addCondition(MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.MiniScreen.value());
        data.setValue(Boolean.TRUE);
        data.addCondition(MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.FloatingMini.value());
        data.setValue(Boolean.TRUE);
        data.addCondition(MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.FullScreen.value());
        data.setValue(Boolean.TRUE);
        data.addCondition(MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.FloatingLittle.value());
        data.setValue(Boolean.FALSE);
        data.addCondition(MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.FloatingAudio.value());
        data.setValue(Boolean.FALSE);
        data.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int viewId, Object value) {
                Boolean show = (Boolean) value;
                if (viewId == ViewId.CENTER_TOP_HINT_VIEW.getId()) {
                    // While error tips are up, the pause hint is left untouched; during projection
                    // it is forced off.
                    if (!centerView.isShowingErrorCloudTipsView()) {
                        boolean checkShow = show && !isProjectionActive();
                        centerView.showPauseHint(checkShow);
                    }
                } else if (viewId == ViewId.CENTER_NON_BLOCK_ACTION_TIPS_VIEW.getId()) {
                    if (show instanceof Boolean) {
                        // Only a false value acts, hiding the tips; true never shows them here,
                        // since they are shown by their own messages.
                        if (!show) {
                            hideView(centerView.getNonBlockActionTipsView());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onStateReady() {
        // A single listener tells buttons apart by view id. Most branches send a numbered message
        // through messageHandler and then report a stat.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ViewId.LOADING_SAVE_CLOUD_BTN.getId()) {
                    // The normal entry button reports as "videoloading" and the weak one as
                    // "kkvideo_kadun_weak", both through btnClick.
                    btnClick(false);
                } else if (v.getId() == ViewId.LOADING_SAVE_CLOUD_WEAK_BTN.getId()) {
                    btnClick(true);
                } else if (v.getId() == ViewId.LOADING_SAVE_CLOUD_FAST_BTN.getId()) {
                    buildSaveCloudTask();
                } else if (v.getId() == ViewId.LOADING_SAVE_CLOUD_SVIP_PLUS_BTN.getId()) {
                    buildSaveCloudTask();
                } else if (v.getId() == ViewId.LOADING_SAVE_REWARD_BTN.getId()) {
                    SaveToRewardManager.Companion.getInstance().onRewardClick();
                    HashMap<String, String> pMap = new HashMap<>();
                    pMap.put("layout", SaveToRewardManager.Companion.getInstance().getAdStyleName());
                    HashMap<String, String> stateMap = VideoStatReporter.buildPlayerParams(playerController.getData());
                    stateMap.put("video_src", "adloading");
                    stateMap.put("scene", "video");
                    stateMap.putAll(pMap);
                    StatAgent.click(StatEvent.build("Page_quark_video", "video_play_adloading",
                            SpmUtils.build("12674040", "video_play", "adloading"), "video"), stateMap);
                } else if (v.getId() == ViewId.TIPS_REFRESH_BTN.getId()) {
                    // Before prepare with refresh-before-prepare set, 26007 is sent. Otherwise
                    // 10021 is sent only if the player is not playing. The click stat is reported
                    // either way.
                    hideView(centerView.getBlockActionTipsView());
                    if (!playerController.getData().isPlaying() && playerController.getData().isRefreshBeforePrepare()) {
                        messageHandler.handleMessage(26007, null, null);
                    } else if (((MediaPlayerState) playerController.getPlayerState())
                            .getState(MediaPlayerStateData.PlayStatus.class) != MediaPlayerStateData.PlayStatus.Playing) {
                        messageHandler.handleMessage(10021, null, null);
                    }

                    reportErrorCloudClick("refresh");
                } else if (v.getId() == ViewId.ERROR_PANEL_TIPS_REOPEN_PAGE_BTN.getId()) {
                    messageHandler.handleMessage(10404, null, null);
                    reportErrorCloudClick("gotoweb");
                } else if (v.getId() == ViewId.TIPS_ERROR_CLOUD_BTN.getId()) {
                    // The error tips are hidden before 10101 is sent with the source "video_error"
                    // under key 17.
                    centerView.showErrorCloudTips(false, false, false);
                    MessageData data = MessageData.obtain();
                    data.put(17, "video_error");
                    data.put(46, "error");
                    PlayerCenterViewPresenter.this.messageHandler.handleMessage(10101, data, null);
                    data.recycle();
                    reportErrorCloudClick("clouddrive_savefile");

                    HashMap<String, String> map = new HashMap<>();
                    map.put("topspeed_style", "0");
                    VideoStatReporter.reportCloudDriveSave(playerController.getData(), "error", map);
                } else if (v.getId() == ViewId.TIPS_FLOAT_PERMISSION_ACTION_BTN.getId()) {
                    messageHandler.handleMessage(24001, null, null);
                    centerView.showFloatingPermissionTips(false);
                } else if (v.getId() == ViewId.TIPS_FLOATING_PERMISSION_SMART_ACTION_BTN.getId()) {
                    messageHandler.handleMessage(24001, null, null);
                    centerView.showFloatingPlayEducationTips(false);
                } else if (v.getId() == ViewId.FULL_EPISODES_RELOAD_BTN.getId()) {
                    messageHandler.handleMessage(26005, null, null);
                } else if (v.getId() == ViewId.AI_RESOLUTION_EXP_FINISH_TIPS_BTN.getId()) {
                    SaveToPurchasePanelManager.showPurchasePanel(AppContextHolder.getContext(), playerController.getData().getVideoUrlOrDefault(),
                        "kkvideo_hd_guide_android", "fullscrn_hd", null);
                    centerView.showAIResolutionExpTips(false);

                    HashMap<String, String> pMap = new HashMap<>();
                    StatAgent.click(VideoStatKeys.AI_RESOLUTION_EXP_CLICK, pMap);
                } else if (v.getId() == ViewId.PRE_CLOUD_LOADING_VIEW_ACTION_BUTTON.getId()) {
                    // The same three-key 10101 message that btnClick builds for the normal button,
                    // without the sdcard flag.
                    MessageData data = MessageData.obtain();
                    data.put(17, "videoloading");
                    data.put(72, 7);
                    data.put(46, "loading_tips");
                    messageHandler.handleMessage(10101, data, null);
                    data.recycle();
                    VideoStatReporter.reportPreLoad(playerController.getData(), false);
                } else if (v.getId() == ViewId.BUFFER_SAVE_TO_CLOUD_GUIDE_CANCEL.getId()) {
                    // Closing either guide restores the underlying error or loading view through
                    // handleCloudGuide.
                    centerView.removeBufferSaveToCloudGuide();
                    handleCloudGuide();
                } else if (v.getId() == ViewId.BUFFER_SAVE_TO_CLOUD_GUIDE_ACTION.getId()) {
                    MessageData data = MessageData.obtain();
                    data.put(17, "videoloading");
                    data.put(72, 7);
                    data.put(46, "loading_tips");
                    messageHandler.handleMessage(10101, data, null);
                    data.recycle();

                    centerView.removeBufferSaveToCloudGuide();
                    PlayerCallBackData cConfig = playerController.getData();
                    // The action button's tag, when it is a String, becomes the save stat's source
                    // type; any other tag gives "".
                    Object tagBtn = v.getTag();
                    String srcType;
                    if (tagBtn instanceof String) {
                        srcType = (String) tagBtn;
                    } else {
                        srcType = "";
                    }
                    VideoStatReporter.reportSaveTo(cConfig, srcType, "", false, cConfig.getSaveStatus());
                } else if (v.getId() == ViewId.CLOUD_DISCOUNT_GUIDE_CANCEL.getId()) {
                    centerView.removeCloudDiscountGuide();
                    handleCloudGuide();
                } else if (v.getId() == ViewId.CLOUD_DISCOUNT_GUIDE_ACTION.getId()) {
                    SaveToPurchasePanelManager.showPurchasePanel(AppContextHolder.getContext(), playerController.getData().getVideoUrlOrDefault(),
                        "kkvideo_discount", "unknown", null);
                    PlayerCallBackData cConfigDis = playerController.getData();
                    Object tagBtnDis = v.getTag();
                    String srcTypeDis = "";
                    if (tagBtnDis instanceof String) {
                        srcTypeDis = (String) tagBtnDis;
                    }
                    if (cConfigDis != null) {
                        HashMap<String, String> stateMap = VideoStatReporter.buildPlayerParams(cConfigDis);
                        stateMap.put("url", cConfigDis.getPageUrl());
                        stateMap.put("src", srcTypeDis);
                        StatAgent.click(VideoStatKeys.CLOUD_DISCOUNT_GUIDE, stateMap);
                    }
                } else if (v.getId() == ViewId.VIDEO_PAUSE_PATCH_PAY_ACTION.getId()) {
                    if (centerView.isShowingSVipOpenGuide()) {
                        centerView.removeSVipPrivilegePatchView();
                    }
                    messageHandler.handleMessage(26105, null, null);
                } else if (v.getId() == ViewId.VIDEO_PAUSE_PATCH_CLOSE_ACTION.getId()) {
                    if (centerView.isShowingSVipOpenGuide()) {
                        centerView.removeSVipPrivilegePatchView();
                    }
                } else if (v.getId() == ViewId.BUFFER_MULTI_THREAD_PLAY_BTN.getId()) {
                    VideoStatReporter.reportSpeedLayout(playerController.getData(), VideoMultiThreadPlayMgr.INSTANCE.hasRemainingTrial(), "3");

                    MessageData message = MessageData.obtain();
                    message.put(46, "kkvideo_buffer_accelerate");
                    messageHandler.handleMessage(310028, message, null);
                    message.recycle();

                    // Loading tasks are cancelled once playback has begun, or when no strong
                    // save-cloud tips are up.
                    if (PlayerCenterViewPresenter.this.playStarted || !centerView.isLoadingStrongSaveCloudShown()) {
                        PlayerCenterViewPresenter.this.cancelLoadingTasks();
                    }
                } else if (v.getId() == ViewId.MULTI_THREAD_RUN_OUT_PAY_BTN.getId()) {
                    centerView.hideMultiThreadRunOutGuide();
                    PlayerCenterViewPresenter.this.messageHandler.handleMessage(310031, null, null);
                }
            }
        };
        // Binds the listener built above to the container and to the episodes reload button.
        centerView.setOnClickListener(clickListener);
        centerView.getEpisodesLoadingView().getReloadButton().setOnClickListener(clickListener);
    }

    private void reportErrorCloudClick(String dst) {
        // Every caller passes a non-empty literal, so the empty check only guards future callers.
        if (TextUtils.isEmpty(dst)) {
            return;
        }

        HashMap<String, String> stateMap = new HashMap<>();
        PlayerCallBackData data = playerController.getData();
        stateMap.put("url", data.getPageUrl());
        stateMap.put("kuying", data.isNativeFullscreen() ? "1" : "0");
        stateMap.put("call_type", data.getPlayCallType());
        stateMap.put("src", playStarted ? "play" : "before_play");
        stateMap.put("mem_type", MemberModel.getInstance().getMemberType());
        CloudDriveStats.statClick("Page_quark_video", "12674040", "cloudvideo", "video_error", dst, null, stateMap);
    }

    /**
     * 加载中点击存云按钮
     *
     * @param button 是否为弱样式按钮
     */
    private void btnClick(boolean button) {
        PlayerCallBackData playerData = playerController.getData();
        MessageData data = MessageData.obtain();
        data.put(17, button ? "kkvideo_kadun_weak" : "videoloading");
        data.put(72, 7);
        data.put(46, "loading_tips");
        if (playerData.isSdcardUrl()) {
            // Local-file playback adds TRUE under key 84 to the save request.
            data.put(84, Boolean.TRUE);
        }
        this.messageHandler.handleMessage(10101, data, null);
        data.recycle();

        boolean loadingStrongSaveCloudShown = centerView.isLoadingStrongSaveCloudShown();
        String src = playStarted ? (loadingStrongSaveCloudShown ? "play_strong" : "loading")
                : (loadingStrongSaveCloudShown ? "before_play_strong" : "before_play");
        // Only a logged-in click sets accountLoggedIn, which stops later non-new-style entries in
        // cloudLoadingRunnable. Before playback, strong tips that are up stay visible.
        if (AccountManager.getInstance().isLogin()) {
            accountLoggedIn = true;
            if (playStarted || !centerView.isLoadingStrongSaveCloudShown()) {
                cancelLoadingTasks();
            }
        }
        if (entryStyle >= 0) {
            String scenetype = String.valueOf(entryStyle);
            HashMap<String, String> stateMap = VideoStatReporter.buildPlayerParams(playerData);
            stateMap.put("url", playerData.getPageUrl());
            stateMap.put("src", src);
            stateMap.put("scenetype", scenetype);
            stateMap.put("kuying", playerData.isNativeFullscreen() ? "1" : "0");
            stateMap.put("call_type", playerData.getPlayCallType());
            stateMap.put("mem_type", MemberModel.getInstance().getMemberType());
            if (playerData.isSdcardUrl()) {
                stateMap.put("cache", "1");
            }
            StatAgent.click(VideoStatKeys.CLOUD_SAVE_LOADING, stateMap);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("topspeed_style", "0");
        // The layout is "weak" for the weak button, otherwise "strong" or "normal" depending on
        // whether strong tips are up.
        map.put("layout", button ? "weak" : loadingStrongSaveCloudShown ? "strong" : "normal");
        VideoStatReporter.reportCloudDriveSave(playerController.getData(), "loading", map);
    }

    /**
     * Used by the fast and SVIP-plus buttons on the strong tips. It sends 10103 with 23 under key
     * 72 instead of btnClick's 10101 with 7, and always reports the "strong" layout.
     */
    private void buildSaveCloudTask() {
        PlayerCallBackData playerData = playerController.getData();
        MessageData data = MessageData.obtain();
        data.put(17, "videoloading");
        data.put(72, 23);
        data.put(46, "loading_tips");
        if (playerData.isSdcardUrl()) {
            data.put(84, Boolean.TRUE);
        }
        this.messageHandler.handleMessage(10103, data, null);
        data.recycle();
        if (AccountManager.getInstance().isLogin()) {
            accountLoggedIn = true;
            if (this.playStarted || !centerView.isLoadingStrongSaveCloudShown()) {
                cancelLoadingTasks();
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("topspeed_style", "1");
        map.put("layout", "strong");
        VideoStatReporter.reportCloudDriveSave(playerController.getData(), "loading", map);
    }

    /**
     * Whether the strong tips are hidden depends on isPlaying. Clearing speedUpPosted lets the
     * next buffering round post the speed-up runnable again.
     */
    private void cancelLoadingTasks() {
        cancelStrongTips(playerController.getData().isPlaying());
        this.handler.removeCallbacks(cloudLoadingRunnable);
        centerView.hideSaveCloudTips();
        if (this.speedUpRunnable != null) {
            this.handler.removeCallbacks(speedUpRunnable);
            speedUpPosted = false;
        }
    }

    /**
     * Pending strong-tip and SVIP-plus runnables are always removed. The view is hidden, tipsShown
     * cleared and 310012 sent with FALSE only when hideProgress is true or the tips lack the stop
     * flag; for example, paused with stop-flagged tips keeps the view.
     */
    private void cancelStrongTips(boolean hideProgress) {
        boolean hasGuideOnTop = hideProgress || (this.strongTipsData != null && !this.strongTipsData.isStrongTipsStop());
        this.handler.removeCallbacks(strongTipsRunnable);
        if (this.tipsRunnable != null) {
            this.handler.removeCallbacks(this.tipsRunnable);
        }
        if (hasGuideOnTop) {
            centerView.hideBufferStrongTips();
            tipsShown = false;
            // Message 310012 with FALSE here pairs with the TRUE that speedUpRunnable sends when
            // the tips come up.
            MessageData data = MessageData.obtain();
            data.put(26, Boolean.FALSE);
            messageHandler.handleMessage(310012, data, null);
            data.recycle();
        }
    }
}
