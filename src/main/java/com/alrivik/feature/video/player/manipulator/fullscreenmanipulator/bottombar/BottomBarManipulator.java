package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.bottombar;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.player.view.AnchorPoint;
import com.alrivik.feature.video.player.view.seekbar.PlayerSeekBar;
import com.alrivik.feature.video.stat.VideoStatReporter;

import java.util.List;

import util.pool2.MessageData;
import util.pool2.MessageHandler;
import player.base.ManipulatorContext;

/**
 * Bottom bar of the full-screen player: seek bar with time labels, play, refresh (live), mute and the
 * entry buttons (episodes, anthology, subtitle, audio track, resolution, audio effect, speed, little
 * window, more). Built like MiniBottomBarManipulator; the entries send the messages the full-screen
 * feature panel (TipLayerPresenter) and the title bar send for the same view ids.
 */
public class BottomBarManipulator extends BasePlayerUINode<Boolean> implements PlayerCallBackData.PlayStateListener,
        PlayerCallBackData.ControlListener, PlayerCallBackData.ViewListener, PlayerCallBackData.ScaleListener {

    private final FullBottomBarView bottomBarView;

    private final View.OnClickListener clickListener = v -> onButtonClick(v);

    private final PlayerSeekBar.BarChangeListener seekBarListener = new PlayerSeekBar.BarChangeListener() {
        // Progress at touch start, to tell a forward seek from a backward one.
        private int lastProgress = 0;

        @Override
        public void onStartTrackingTouch() {
            lastProgress = bottomBarView.getSeekBar().getProgress();
            messageHandler.handleMessage(10004, null, null);
        }

        @Override
        public void onProgressChanged(int progress, boolean fromUser) {
            if (!fromUser) return;
            MessageData params = MessageData.obtain();
            params.put(7, progress >= lastProgress);
            params.put(8, (float) progress / 100.0f);
            messageHandler.handleMessage(10003, params, null);
            params.recycle();
        }

        @Override
        public void onStopTrackingTouch() {
            messageHandler.handleMessage(10005, null, null);
        }
    };

    public BottomBarManipulator(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext,
                                IManipulatorUINode parentNode, FullBottomBarView bottomBarView) {
        super(context, messageHandler, manipulatorContext, parentNode);
        this.bottomBarView = bottomBarView;
        bottomBarView.setId(ViewId.FULL_BOTTOM_BAR.getId());
        bottomBarView.getSeekBar().setBarChangeListener(seekBarListener);
        bottomBarView.getPlayButton().setOnClickListener(clickListener);
        bottomBarView.getRefreshButton().setOnClickListener(clickListener);
        bottomBarView.getMuteButton().setOnClickListener(clickListener);
        bottomBarView.getMoreButton().setOnClickListener(clickListener);
        bottomBarView.getEpisodesBtn().setOnClickListener(clickListener);
        bottomBarView.getAnthologyBtn().setOnClickListener(clickListener);
        bottomBarView.getSubtitleBtn().setOnClickListener(clickListener);
        bottomBarView.getAudioTrackBtn().setOnClickListener(clickListener);
        bottomBarView.getAudioEffectBtn().setOnClickListener(clickListener);
        bottomBarView.getPlaySpeed().setOnClickListener(clickListener);
        bottomBarView.getLittleWin().setOnClickListener(clickListener);
        bottomBarView.getResolutionBtn().setOnClickListener(clickListener);
        bottomBarView.getAIResolutionBtn().setOnClickListener(clickListener);
        bottomBarView.getIntelligentCinemaView().setOnClickListener(clickListener);
        PlayerCallBackData data = playerController.getCallBackData();
        data.addPlayStateListener(this);
        data.addControlListener(this);
        data.addViewListener(this);
        data.addScaleListener(this);
    }

    @Override
    public void onCreate() {
        refreshState();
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
        // Same clamping as the mini bar: total >= 0, current within [0, total], progress in percent.
        int total = Math.max(0, newTotal);
        int current = Math.max(0, Math.min(newCurrent, total));
        int progress = total > 0 ? (int) ((current * 100.0f) / total) : 0;
        bottomBarView.updateProgress(progress, smooth);
        if (total > 0) {
            bottomBarView.setLive(false);
            bottomBarView.setTimeLabels(current, total);
        }
    }

    @Override
    public void onControlStateChanged(boolean showControls, boolean controlsUsable) {
        bottomBarView.getSeekBar().setEnabled(controlsUsable);
    }

    @Override
    public void onViewsChanged(List<AnchorPoint> anchorPoints) {
        // While casting the cached-range markers are cleared instead of drawn.
        boolean casting = ((MediaPlayerState) playerController.getMediaPlayerState())
                .getStatus(MediaPlayerStateData.ProjStatus.class) != MediaPlayerStateData.ProjStatus.Idle;
        bottomBarView.getSeekBar().setCacheProgress(casting ? null : anchorPoints);
    }

    @Override
    public void onScaleChanged(float left, float right) {
        if (isViewAllowed(bottomBarView.getMuteButton())) {
            bottomBarView.setMuted(left <= 0.01 && right <= 0.01);
        }
    }

    @Override
    public boolean dispatchMessage(int eventType, MessageData params, MessageData result) {
        switch (eventType) {
            case 22: {
                refreshState();
                PlayerCallBackData playerData = playerController.getCallBackData();
                if (playerData != null) {
                    // A duration of zero or less is a live stream (as in the mini bar).
                    boolean isLive = playerData.getDurationSec() <= 0;
                    bottomBarView.setLive(isLive);
                    if (isLive && !playerData.isAdsPlaying()) {
                        VideoStatReporter.reportPlayStartAsync(playerData);
                    }
                }
                break;
            }
            case 35:
            case 83:
                refreshState();
                break;
            default:
                break;
        }
        // Not consumed: the other full-screen nodes get every message too.
        return false;
    }

    private void refreshState() {
        PlayerCallBackData playerData = playerController.getCallBackData();
        if (playerData == null) {
            return;
        }
        float[] scales = playerData.getScaleFactors();
        bottomBarView.setMuted(scales[0] <= 0.01f && scales[1] <= 0.01f);
        refreshViews((android.view.ViewGroup) bottomBarView.getRootContainer());
    }

    private void onButtonClick(View targetView) {
        ViewId viewId = ViewId.valueOf(targetView.getId());
        switch (viewId) {
            case FULL_BOTTOM_PLAY:
                messageHandler.handleMessage(10001, null, null);
                break;
            case FULL_BOTTOM_REFRESH_BTN:
                messageHandler.handleMessage(24011, null, null);
                break;
            case FULL_BOTTOM_VOLUME_MUTE:
                messageHandler.handleMessage(24017, null, null);
                break;
            case FULL_BOTTOM_MORE_BTN:
                messageHandler.handleMessage(10098, null, null);
                break;
            case FULL_EPISODES_BTN:
                messageHandler.handleMessage(10026, null, null);
                break;
            case FULL_ANTHOLOGY_BTN:
                messageHandler.handleMessage(300020, null, null);
                break;
            case FULL_SUBTITLE_BTN:
                messageHandler.handleMessage(300031, null, null);
                break;
            case FULL_AUDIO_TRACK_BTN:
                messageHandler.handleMessage(300048, null, null);
                break;
            case FULL_RESOLUTION_BTN:
                messageHandler.handleMessage(26101, null, null);
                break;
            case FULL_AI_RESOLUTION_BTN:
                messageHandler.handleMessage(26100, null, null);
                break;
            case FULL_AUDIO_EFFECT_BTN:
                messageHandler.handleMessage(10220, null, null);
                break;
            case FULL_PLAY_SPEED_BTN:
                messageHandler.handleMessage(10022, null, null);
                break;
            case FULL_LITTER_WIN_BTN:
                messageHandler.handleMessage(10091, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void collectStates(List<Class<?>> states) {
        states.add(MediaPlayerStateData.HoverStatus.class);
        states.add(MediaPlayerStateData.LockStatus.class);
        states.add(MediaPlayerStateData.PlayStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> stateData) {
        // The bar row shows while hovered and unlocked; locked swaps it for the thin progress bar
        // (setLocked), so the bar stays visible; with hover off and unlocked the whole bar is hidden.
        stateData.allowStates(ViewId.FULL_BOTTOM_BAR.getId());
        stateData.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.LockStatus.UnLock.value(), MediaPlayerStateData.PlayStatus.ALL);
        stateData.addState(true);
        stateData.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.LockStatus.UnLock.value(), MediaPlayerStateData.PlayStatus.ALL);
        stateData.addState(false);
        stateData.excludeStates(MediaPlayerStateData.HoverStatus.ALL, MediaPlayerStateData.LockStatus.Locked.value(), MediaPlayerStateData.PlayStatus.ALL);
        stateData.addState(true);

        // The play button shows the pause icon while Playing and the play icon otherwise.
        stateData.allowStates(ViewId.FULL_BOTTOM_PLAY.getId());
        stateData.excludeStates(MediaPlayerStateData.HoverStatus.ALL, MediaPlayerStateData.LockStatus.ALL, MediaPlayerStateData.PlayStatus.Playing.value());
        stateData.addState(true);
        stateData.excludeStates(MediaPlayerStateData.HoverStatus.ALL, MediaPlayerStateData.LockStatus.ALL, ~MediaPlayerStateData.PlayStatus.Playing.value());
        stateData.addState(false);

        stateData.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int viewId, Object value) {
                Boolean newState = (Boolean) value;
                if (newState == null) {
                    return;
                }
                if (viewId == ViewId.FULL_BOTTOM_BAR.getId()) {
                    if (newState) {
                        MediaPlayerState playerState = getMediaPlayerState();
                        boolean locked = playerState != null
                                && playerState.getStatus(MediaPlayerStateData.LockStatus.class) == MediaPlayerStateData.LockStatus.Locked;
                        bottomBarView.setLocked(locked);
                        bottomBarView.setVisibility(View.VISIBLE);
                        if (!locked) {
                            refreshState();
                        }
                    } else {
                        bottomBarView.setVisibility(View.GONE);
                    }
                } else if (viewId == ViewId.FULL_BOTTOM_PLAY.getId()) {
                    bottomBarView.getPlayButton().setPlaying(newState);
                }
            }
        });
    }
}
