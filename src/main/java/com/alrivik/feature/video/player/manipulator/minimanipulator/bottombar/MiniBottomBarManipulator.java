/*
 * Drives the mini player's bottom bar. It keeps the seek bar, time labels, mute state and
 * multi-thread entry in step with player callbacks, and it turns button clicks and seek-bar drags
 * into messages on the shared message handler. The constructor registers this node for play-state,
 * control, view and scale callbacks and does a first refreshState. The click and seek listeners
 * only take effect once onStateReady binds them. Bar visibility and the play/pause icon come from
 * the state matrix built in onStateDataReady, whose listener picks hide or show by the configured
 * hover strategy. autoHidden lets messages 22 and 92 bring back a bar that auto-hover had hidden.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.bottombar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.publish.errors.VideoMultiThreadPlayMgr;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.player.view.AnchorPoint;
import com.alrivik.feature.video.player.view.seekbar.PlayerSeekBar;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import java.util.List;

import util.pool2.HideBarAnimatorListener;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import util.pool2.ShowBarAnimatorListener;
import player.base.ManipulatorContext;

import app.player3.ThemeManager;

import video.anchor.SeekbarStyle;

public class MiniBottomBarManipulator extends BasePlayerUINode<Boolean> implements PlayerCallBackData.PlayStateListener, PlayerCallBackData.ControlListener, PlayerCallBackData.ViewListener, PlayerCallBackData.ScaleListener {

    /**
     * Supplied by the caller and returned by getView; every method reads or changes this one view
     * and its child widgets.
     */
    private MiniBottomBarView bottomBarView;

    private View.OnClickListener clickListener;

    private PlayerSeekBar.BarChangeListener seekBarListener;

    /**
     * Created on the first animated show or hide and reused afterwards, so repeated toggles do not
     * allocate new listeners.
     */
    private ShowBarAnimatorListener showAnimatorListener = null;
    private HideBarAnimatorListener hideAnimatorListener = null;

    /**
     * Set only when the bar was hidden because isAutoHoverEnabled held. The default hover branch
     * clears it when it shows the bar or animates it away, and dispatchMessage reads it to restore
     * the bar.
     */
    private boolean autoHidden = false;
    // 多线程加速入口的曝光是否已上报
    private boolean statReported = false;

    public MiniBottomBarManipulator(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext,
                                    IManipulatorUINode parentINode,
                                    MiniBottomBarView bottomBarView) {
        super(context, messageHandler, manipulatorContext, parentINode);
        this.bottomBarView = bottomBarView;
        // Passes null, so no click handler runs for the bar container itself; only the individual
        // buttons get listeners.
        bottomBarView.setOnClickListener(null);
        // seekBarListener and clickListener are only assigned in onStateReady, which binds them
        // again.
        this.bottomBarView.getSeekBar().setBarChangeListener(seekBarListener);
        this.bottomBarView.getPlayButton().setOnClickListener(clickListener);
        this.bottomBarView.getFullScreenBtn().setOnClickListener(clickListener);
        this.bottomBarView.getRefreshButton().setOnClickListener(clickListener);
        this.bottomBarView.getMuteButton().setOnClickListener(clickListener);
        this.bottomBarView.getMultiThread().setOnClickListener(clickListener);
        this.playerController.getCallBackData().addPlayStateListener(this);
        this.playerController.getCallBackData().addControlListener(this);
        this.playerController.getCallBackData().addViewListener(this);
        this.playerController.getCallBackData().addScaleListener(this);
        // Syncs the views before any callback arrives. If auto-hover applies, the bar starts
        // hidden without animation and autoHidden marks it for later restoration.
        refreshState();
        if (isAutoHoverEnabled()) {
            hideBar(false);
            autoHidden = true;
        }
    }

    @Override
    public View getView() {
        return bottomBarView;
    }

    @Override
    public IManipulatorUINode.NodeInfo getInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Block, "bottombar");
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying, boolean smooth, boolean isBuffering, int newTotal, int newCurrent, boolean backward) {
        // Negative totals become 0 and the current position is clamped into [0, total], so the
        // computed progress stays within 0..100.
        int newTotalSafe = Math.max(0, Math.min(newTotal, Integer.MAX_VALUE));
        int newCurrentSafe = Math.max(0, Math.min(newCurrent, newTotalSafe));
        // Progress is a percentage: current 30000 of total 120000 gives (30000 * 100f) / 120000 =
        // 25. A zero total gives 0 instead of dividing.
        int newProgress = newTotalSafe > 0 ? (int) ((newCurrentSafe * 100.0f) / newTotalSafe) : 0;
        bottomBarView.getSeekBar().seekToProgress(newProgress, smooth);
        // Time labels only change when the duration is known. With a total of 0 they keep their
        // previous text and visibility, and the live flag stays as dispatchMessage set it.
        if (newTotalSafe > 0) {
            bottomBarView.setLive(false);
            // The hour format for the current time is chosen once the raw, unclamped newTotal
            // reaches 3600 * 1000.
            boolean showHourTime = newTotal >= 3600 * 1000;
            bottomBarView.getLeftTimeLabel().setVisibility(View.VISIBLE);
            bottomBarView.getLeftTimeLabel().setText(VideoUtil.formatDurationWithHours(newCurrentSafe, showHourTime));
            bottomBarView.getRightTimeLabel().setVisibility(View.VISIBLE);
            bottomBarView.getRightTimeLabel().setText(VideoUtil.formatDuration(newTotalSafe));
        }
    }

    @Override
    public boolean dispatchMessage(int eventType, MessageData params, MessageData result) {
        // Handled events return true. Event 35 refreshes but returns false so the message keeps
        // going, and unknown events also return false.
        boolean consumed = true;
        switch (eventType) {
            case 83: {
                refreshState();
            }
            break;
            case 35:
                refreshState();
                consumed = false;
                break;
            case 22: {
                refreshState();
                PlayerCallBackData playerData = playerController.getCallBackData();
                if (playerData != null) {
                    // A non-positive duration is treated as live. A live start that is not an ad
                    // is reported through reportPlayStartAsync.
                    boolean isLive = playerData.getDurationSec() <= 0;
                    bottomBarView.setLive(isLive);
                    if (isLive && !playerData.isAdsPlaying()) {
                        VideoStatReporter.reportPlayStartAsync(playerData);
                    }
                }
                // Brings back a bar hidden by auto-hover once the auto-hover conditions no longer
                // hold, for example when FunctionSwitch.shouldShowPreCloudLoading turns false.
                if (autoHidden && !isAutoHoverEnabled()) {
                    showBar(true);
                    autoHidden = false;
                }
            }
            break;
            case 92:
                // Same restoration as for event 22, but without refreshing the views first.
                if (autoHidden && !isAutoHoverEnabled()) {
                    showBar(true);
                    autoHidden = false;
                }
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    @Override
    public void onViewsChanged(List<AnchorPoint> anchorPoints) {
        // Any projection status other than Idle counts as casting. While casting, the seek bar's
        // cache marks are cleared by passing null.
        boolean castStatus = ((MediaPlayerState) this.playerController.getMediaPlayerState()).getStatus(MediaPlayerStateData.ProjStatus.class) != MediaPlayerStateData.ProjStatus.Idle;
        if (!castStatus) {
            bottomBarView.getSeekBar().setCacheProgress(anchorPoints);
        } else {
            bottomBarView.getSeekBar().setCacheProgress(null);
        }
    }

    @Override
    public void onScaleChanged(float left, float right) {
        if (isViewAllowed(bottomBarView.getMuteButton())) {
            // Muted means both channel scales are at or below 0.01. refreshState applies the same
            // threshold to getScaleFactors.
            bottomBarView.setMuted(left <= 0.01 && right <= 0.01);
        }
    }

    @Override
    public void onControlStateChanged(boolean lookForMe, boolean longVideo) {
        bottomBarView.getSeekBar().setEnabled(longVideo);
    }

    @Override
    protected void collectStates(List<Class<?>> states) {
        // These three state classes are the dimensions of the matrix built in onStateDataReady,
        // whose excludeStates calls list their values in this same order.
        states.add(MediaPlayerStateData.HoverStatus.class);
        states.add(MediaPlayerStateData.PlayStatus.class);
        states.add(MediaPlayerStateData.ProjStatus.class);
    }

    @Override
    protected void onStateReady() {
        // The listeners are created here rather than at field declaration, then bound to the views.
        clickListener = v -> onButtonClick(v);
        seekBarListener = new PlayerSeekBar.BarChangeListener() {
            // Progress when the drag began. Every user change is compared with this value, not
            // with the previous change.
            private int lastProgress = 0;

            @Override
            public void onStartTrackingTouch() {
                lastProgress = bottomBarView.getSeekBar().getProgress();
                messageHandler.handleMessage(10004, null, null);
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (!fromUser) return;
                // Direction is measured from where the drag began: starting at 40 and moving to
                // 35, then 38, reports backward both times. An equal value counts as forward.
                boolean seekForward = progress >= lastProgress;
                // The percentage becomes a fraction, so 25 gives 0.25. It is sent under key 8,
                // with the direction under key 7.
                float percent = (float) progress / 100.0f;
                MessageData params = MessageData.obtain();
                params.put(7, seekForward);
                params.put(8, percent);
                messageHandler.handleMessage(10003, params, null);
                // Returned to its pool once handleMessage returns, so params is not touched
                // afterwards.
                params.recycle();
            }

            @Override
            public void onStopTrackingTouch() {
                messageHandler.handleMessage(10005, null, null);
            }
        };
        bottomBarView.getSeekBar().setBarChangeListener(seekBarListener);
        bottomBarView.getPlayButton().setOnClickListener(clickListener);
        bottomBarView.getFullScreenBtn().setOnClickListener(clickListener);
        bottomBarView.getRefreshButton().setOnClickListener(clickListener);
        bottomBarView.getMuteButton().setOnClickListener(clickListener);
        bottomBarView.getMultiThread().setOnClickListener(clickListener);
    }

    @Override
    public void onThemeChanged() {
    }

    private void onButtonClick(View targetView) {
        // Buttons are told apart by their view id. Ids with no matching case fall to default and
        // do nothing.
        ViewId viewId = ViewId.valueOf(targetView.getId());
        switch (viewId) {
            case MINI_BOTTOM_PLAY_BTN:
                messageHandler.handleMessage(10001, null, null);
                break;
            case MINI_BOTTOM_FULLSCREEN_BTN:
                messageHandler.handleMessage(10002, null, null);
                break;
            case MINI_BOTTOM_REFRESH_BTN:
                messageHandler.handleMessage(24011, null, null);
                break;
            case MINI_BUTTON_MUTE_BTN:
                messageHandler.handleMessage(24017, null, null);
                break;
            case MINI_MULTI_THREAD_PLAY_BTN:
                PlayerCallBackData playerData = playerController.getCallBackData();
                // The multi-thread entry first reports the click with the remaining-trial flag,
                // then sends 310028 with a source string under key 46.
                VideoStatReporter.reportSpeedLayout(playerData, VideoMultiThreadPlayMgr.INSTANCE.hasRemainingTrial(), "0");
                MessageData param = MessageData.obtain();
                param.put(46, "kkvideo_ver_accelerate");
                messageHandler.handleMessage(310028, param, null);
                param.recycle();
                break;
            default:
                break;
        }
    }

    private boolean isAutoHoverEnabled() {
        PlayerCallBackData playerData = playerController.getCallBackData();
        IPlayerConfig playerConfig = playerController.getPlayerConfig();
        // All four conditions must hold: player data present, config present, pre-cloud loading
        // shown per FunctionSwitch, and hover strategy AUTO for this node. Any null yields false.
        return playerData != null && playerConfig != null && FunctionSwitch.shouldShowPreCloudLoading(playerData) && playerConfig.getHoverStrategy(this) == IPlayerConfig.ManipulatorHoverStrategy.AUTO;
    }

    /**
     * The mute button's own switch for the mini bar. GUESS: no player flag for it exists in the
     * tree, so it is on whenever the bar has player data; isViewAllowed still applies the
     * customize config.
     */
    private boolean isPlayerFlagEnabled() {
        return playerController.getCallBackData() != null;
    }

    private void refreshState() {
        PlayerCallBackData playerData = playerController.getCallBackData();
        // Index 0 is read as the left scale and index 1 as the right, the same pair onScaleChanged
        // receives.
        float[] scales = playerData.getScaleFactors();
        bottomBarView.setMuted(scales[0] <= 0.01f && scales[1] <= 0.01f);
        // The mute button is visible only when both the player flag and the view's allow rule
        // permit it; otherwise it is GONE and takes no space.
        bottomBarView.getMuteButton().setVisibility(isPlayerFlagEnabled() && isViewAllowed(bottomBarView.getMuteButton()) ? View.VISIBLE : View.GONE);
        VideoMultiThreadPlayMgr multiThreadPlayMgr = VideoMultiThreadPlayMgr.INSTANCE;
        // The exposure report for the multi-thread entry goes out at most once per manipulator,
        // and only if the bar is on screen during this refresh. A refresh while the bar is hidden
        // leaves statReported false, so a later refresh can still report.
        boolean isEligible = multiThreadPlayMgr.isEligibleForTips(playerData);
        if (isEligible) {
            if (bottomBarView.isShown() && !statReported) {
                VideoStatReporter.reportSpeedLayoutAsync(playerData, multiThreadPlayMgr.hasRemainingTrial(), "0");
                statReported = true;
            }
            // Only an eligible state updates the entry; when the state is not eligible, the entry
            // keeps whatever it last showed.
            bottomBarView.updateMultiThread(true, playerData.isSpeedUpFallback(), multiThreadPlayMgr.hasRemainingTrial());
        }
        // refreshViews applies the per-view rules, then the seek bar theme is resolved from the
        // player data. A null style keeps the current theme.
        refreshViews(bottomBarView);
        SeekbarStyle seekbarStyle = ThemeManager.getInstance().resolveStyle(playerController.getCallBackData());
        if (seekbarStyle != null) {
            bottomBarView.getSeekBar().setThemeData(seekbarStyle);
        }
    }

    public void hideBar(boolean smooth) {
        if (smooth) {
            // Cancelling first stops a running show animation. The bar then slides down by its
            // measured height over 180 ms. The non-animated path only sets GONE and leaves
            // translationY as it is.
            bottomBarView.animate().cancel();
            if (hideAnimatorListener == null) {
                hideAnimatorListener = new HideBarAnimatorListener(bottomBarView);
            }
            bottomBarView.animate().translationY(bottomBarView.getMeasuredHeight()).setDuration(180).setListener(hideAnimatorListener).start();
        } else {
            bottomBarView.setVisibility(View.GONE);
        }
    }

    public void showBar(boolean smooth) {
        if (smooth) {
            // Mirror of hideBar: cancels any running animation and slides back to translationY 0
            // over 180 ms. The non-animated path only sets VISIBLE.
            bottomBarView.animate().cancel();
            if (showAnimatorListener == null) {
                showAnimatorListener = new ShowBarAnimatorListener(bottomBarView);
            }
            bottomBarView.animate().translationY(0).setDuration(180).setListener(showAnimatorListener).start();
        } else {
            bottomBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {
        // Each excludeStates picks one combination of hover, play and projection status, and the
        // following addState gives the bar's value for it. Per the row comments, a complemented
        // value stands for the other statuses. The bar is true only when hovered and not casting,
        // and PlayStatus.ALL covers every play status.
        data.allowStates(ViewId.MINI_BOTTOM_BAR.getId());
        data.excludeStates(new int[]{
                MediaPlayerStateData.HoverStatus.HoverOff.value(),
                MediaPlayerStateData.PlayStatus.ALL,
                MediaPlayerStateData.ProjStatus.Idle.value()});
        data.addState(false); // not hovered
        data.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.PlayStatus.ALL, ~MediaPlayerStateData.ProjStatus.Idle.value());
        data.addState(false); // casting, not hovered
        data.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.ProjStatus.Idle.value());
        data.addState(true); // hovered
        data.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.PlayStatus.ALL, ~MediaPlayerStateData.ProjStatus.Idle.value());
        data.addState(false); // casting, hovered

        // Play button rows: true, the pause icon, while Playing and false otherwise, whatever the
        // hover and projection status.
        data.allowStates(ViewId.MINI_BOTTOM_PLAY_BTN.getId());
        data.excludeStates(new int[]{MediaPlayerStateData.HoverStatus.ALL, MediaPlayerStateData.PlayStatus.Playing.value(), MediaPlayerStateData.ProjStatus.ALL});
        data.addState(true); // pause button
        data.excludeStates(MediaPlayerStateData.HoverStatus.ALL, ~MediaPlayerStateData.PlayStatus.Playing.value(), MediaPlayerStateData.ProjStatus.ALL);
        data.addState(false); // play button
        data.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int viewId, Object value) {
                Boolean newState = (Boolean) value;
                // A null value changes nothing on either view.
                if (newState == null) {
                    return;
                }
                if (viewId == ViewId.MINI_BOTTOM_BAR.getId()) {
                    // The configured strategy overrides the matrix: ALWAYS_HIDE and ALWAYS_SHOW
                    // ignore newState, and only other strategies follow it.
                    IPlayerConfig.ManipulatorHoverStrategy strategy = playerController.getPlayerConfig().getHoverStrategy(MiniBottomBarManipulator.this);
                    switch (strategy) {
                        case ALWAYS_HIDE:
                            hideBar(false);
                            break;
                        case ALWAYS_SHOW:
                            showBar(false);
                            refreshState();
                            break;
                        default:
                            // When the matrix says show but auto-hover applies, the bar is hidden
                            // at once and autoHidden is set. Otherwise the bar slides in,
                            // refreshes and sends 10007. A false value slides it out and clears
                            // autoHidden.
                            if (newState) {
                                if (isAutoHoverEnabled()) {
                                    hideBar(false);
                                    autoHidden = true;
                                } else {
                                    showBar(true);
                                    autoHidden = false;
                                    refreshState();
                                    messageHandler.handleMessage(10007, null, null);
                                }
                            } else {
                                hideBar(true);
                                autoHidden = false;
                            }
                            break;
                    }
                } else if (viewId == ViewId.MINI_BOTTOM_PLAY_BTN.getId()) {
                    ImageView imageView = bottomBarView.getPlayButton();
                    // Icon and accessibility label follow the same value: true gives the pause
                    // drawable with the pause description.
                    imageView.setImageDrawable(ResourceUtil.getDrawable(newState ? "video_pause.svg" : "video_play.svg"));
                    if (newState) {
                        imageView.setContentDescription(ResourceUtil.getString(R.string.access_pause));
                    } else {
                        imageView.setContentDescription(ResourceUtil.getString(R.string.access_play));
                    }
                }
            }
        });

    }

}
