/*
 * Drives the top bar of the mini player: it wires every bar button to one click handler that turns
 * taps into player messages and shows or hides the bar from hover, display and projection state.
 * During state setup it registers a rule table that maps hover and projection combinations to a
 * Boolean visibility. The state framework reports that value to onHoverStateChanged, and the
 * player config's hover strategy can override it. release recomputes which buttons, title and
 * icons appear from the current player data. It runs before each show and on certain player
 * messages, so the bar reflects the video being played.
 */
package app.video.minitopbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import com.alrivik.feature.video.player.manipulator.minimanipulator.topbar.MiniTopBarView;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.PlayStatReporter;

import app.video.VideoUtil;

import java.util.List;

import util.pool2.HideBarAnimatorListener;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import util.pool2.ShowBarAnimatorListener;
import player.base.ManipulatorContext;

/**
 * Player UI node whose state value is a Boolean visibility flag for the top bar.
 */
public class MiniTopBarManipulator extends BasePlayerUINode<Boolean> {
    private MiniTopBarView topBar;
    /**
     * One listener shared by all bar buttons; onButtonClick tells them apart by view id.
     */
    private View.OnClickListener clickListener = this::onButtonClick;
    /**
     * Both animator listeners are created on the first animated show or hide and reused
     * afterwards.
     */
    private ShowBarAnimatorListener showAnimListener = null;
    private HideBarAnimatorListener hideAnimListener = null;

    public MiniTopBarManipulator(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext,
                                 IManipulatorUINode parent, MiniTopBarView bar) {
        super(context, messageHandler, manipulatorContext, parent);
        topBar = bar;
        // Clears any listener on the bar itself, so only the child buttons wired below react to
        // taps.
        bar.setOnClickListener(null);
        bar.getCloseBtn().setOnClickListener(clickListener);
        bar.getProjectionBtn().setOnClickListener(clickListener);
        bar.getAudioBtn().setOnClickListener(clickListener);
        bar.getDownloadBtn().setOnClickListener(clickListener);
        bar.getPlaySpeed().setOnClickListener(clickListener);
        bar.getLittleWinBtn().setOnClickListener(clickListener);
        bar.getMoreBtn().setOnClickListener(clickListener);
    }

    @Override
    public IManipulatorUINode.NodeInfo getInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Block, "topbar");
    }

    /**
     * Messages 22, 35, 56 and 92 rebuild the bar contents, and 26 refreshes only the play-speed
     * icon; returning false for other ids leaves them to other handlers.
     */
    @Override
    public boolean dispatchMessage(int id, MessageData data, MessageData result) {
        switch (id) {
            case 22:
            case 35:
            case 56:
            case 92:
                release();
                break;
            case 26:
                // The play-speed button shows the drawable from the resolution listener, the same
                // source release uses.
                Drawable speedDrawable = playerController.getPlayerData().getResolutionListener().getDrawable();
                topBar.getPlaySpeed().setImageDrawable(speedDrawable);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public View getView() {
        return topBar;
    }

    @Override
    protected void collectStates(List<Class<?>> stateClasses) {
        // These three state classes are the inputs the visibility rules in onStateDataReady are
        // written against.
        stateClasses.add(MediaPlayerStateData.HoverStatus.class);
        stateClasses.add(MediaPlayerStateData.DisplayStatus.class);
        stateClasses.add(MediaPlayerStateData.ProjStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {
        // Four rules follow, each with DisplayStatus.ALL and one combination of HoverOff or its
        // bitwise complement with Idle or its complement. Only the last, complement of HoverOff
        // together with Idle, is paired with TRUE; the other three give FALSE.
        data.allowStates(ViewId.MINI_TOP_BAR.getId());
        data.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.DisplayStatus.ALL,
                ~MediaPlayerStateData.ProjStatus.Idle.value());
        data.addState(Boolean.FALSE);
        data.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(),
                MediaPlayerStateData.DisplayStatus.ALL, MediaPlayerStateData.ProjStatus.Idle.value());
        data.addState(Boolean.FALSE);
        data.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(),
                MediaPlayerStateData.DisplayStatus.ALL, ~MediaPlayerStateData.ProjStatus.Idle.value());
        data.addState(Boolean.FALSE);
        data.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(),
                MediaPlayerStateData.DisplayStatus.ALL, MediaPlayerStateData.ProjStatus.Idle.value());
        data.addState(Boolean.TRUE);
        // Each visibility change coming from these rules arrives in onHoverStateChanged.
        data.setListener(this::onHoverStateChanged);
    }

    /**
     * A null value is ignored. The strategy can override the computed value: ALWAYS_SHOW refreshes
     * and shows without animation whatever the value, and ALWAYS_HIDE hides immediately. Otherwise
     * true refreshes then slides the bar in, and false hides at once without animation.
     */
    private void onHoverStateChanged(int viewId, Boolean visible) {
        if (visible == null) {
            return;
        }
        if (viewId == ViewId.MINI_TOP_BAR.getId()) {
            IPlayerConfig.ManipulatorHoverStrategy hoverStrategy = playerController.getPlayerConfig().getHoverStrategy(this);
            switch (hoverStrategy) {
                case ALWAYS_SHOW:
                    // Refreshing before showing makes the button set match the current player data
                    // when the bar appears.
                    this.release();
                    showTopBar(false);
                    break;
                case ALWAYS_HIDE:
                    hideTopBar(false);
                    break;
                default:
                    if (visible) {
                        this.release();
                        showTopBar(true);
                    } else {
                        hideTopBar(false);
                    }
                    break;
            }
        }
    }

    /**
     * Despite its name, this rebuilds the bar contents instead of freeing anything. It stops early
     * when there is no player data, or when playback is paused while the native control is shown.
     */
    @Override
    public void release() {
        PlayerCallBackData data = playerController.getPlayerData();
        if (data == null || (!data.isPlaying() && data.isNativeControlShown())) {
            return;
        }
        PlayerCallBackData play = playerController.getPlayerData();
        IPlayerConfig playerConfig = playerController.getPlayerConfig();
        // While pre-cloud loading should be shown under the AUTO hover strategy, the bar is left
        // as it is.
        boolean postLoadingAuto = play != null && playerConfig != null
                && FunctionSwitch.shouldShowPreCloudLoading(play)
                && playerConfig.getHoverStrategy(this) ==
                IPlayerConfig.ManipulatorHoverStrategy.AUTO;
        if (postLoadingAuto) {
            return;
        }
        boolean isSession = data.isSdkMediaSession();
        MediaPlayerStateData.DisplayStatus displayStatus = (MediaPlayerStateData.DisplayStatus) ((MediaPlayerState) playerController.getPlayerState()).getState(MediaPlayerStateData.DisplayStatus.class);
        // The close button appears for SDK media sessions or in the floating mini display; the
        // title only in floating mini, otherwise INVISIBLE so it still takes up layout space.
        boolean canTapToClose = isSession || displayStatus == MediaPlayerStateData.DisplayStatus.FloatingMini;
        topBar.getCloseBtn().setVisibility(canTapToClose ? View.VISIBLE : View.GONE);
        topBar.getTitleView().setVisibility(displayStatus == MediaPlayerStateData.DisplayStatus.FloatingMini ? View.VISIBLE : View.INVISIBLE);
        boolean isBlobUrl = VideoUtil.isBlobUrl(data.getVideoUrl());
        boolean allowBackAudio = data.isDefaultVisible() && !isBlobUrl;
        // A duration of zero or less counts as live; for example a stream reporting 0 seconds gets
        // no play-speed or download button.
        boolean isLive = data.getDurationSec() <= 0;
        boolean hasSource = data.hasVideoSource();
        boolean showAudioBtn = allowBackAudio;
        boolean showPlaySpeed = VideoUtil.isPlaySpeedEnabled() && !isLive;
        // Download is offered only for non-live, non-blob videos for which hasVideoSource is
        // false.
        boolean showDownload = !isLive && !hasSource && !isBlobUrl;
        boolean showLittleWin = allowBackAudio;

        // With the new control buttons hidden, audio and play-speed visibility follow the flags
        // above and the more and projection buttons are left untouched. Otherwise only the more
        // and projection buttons are set, and only ever to VISIBLE.
        if (FunctionSwitch.isNewVideoControlButtonsHidden()) {
            topBar.getAudioBtn().setVisibility(showAudioBtn ? View.VISIBLE : View.GONE);
            topBar.getPlaySpeed().setVisibility(showPlaySpeed ? View.VISIBLE : View.GONE);
        } else {
            topBar.getMoreBtn().setVisibility(View.VISIBLE);
            if (!isBlobUrl){
                topBar.getProjectionBtn().setVisibility(View.VISIBLE);
            }
        }
        topBar.getDownloadBtn().setVisibility(showDownload ? View.VISIBLE : View.GONE);
        topBar.getLittleWinBtn().setVisibility(showLittleWin ? View.VISIBLE : View.GONE);
        Drawable drawable = data.getResolutionListener().getDrawable();
        topBar.getPlaySpeed().setImageDrawable(drawable);
        topBar.getTitleView().setText(data.getTitle());
        // Applies the updated child views through the base node after all visibility and content
        // changes.
        this.refreshViews(topBar);
    }

    /**
     * Converts the tapped view's id to a ViewId and sends the matching message id to the message
     * handler; ids not listed here are ignored.
     */
    private void onButtonClick(View view) {
        ViewId viewId = ViewId.valueOf(view.getId());
        switch (viewId) {
            case MINI_TOP_CLOSE_BTN: {
                messageHandler.handleMessage(21001, null, null);
                break;
            }
            case MINI_TOP_PROJECTION_BTN: {
                messageHandler.handleMessage(21005, null, null);
                PlayerCallBackData data = playerController.getPlayerData();
                // Projection taps are also reported to stats with the source "mini".
                PlayStatReporter.reportProjectionClick(data, PlayerConfigUtil.getPlayerType(data.getPlayerId()), "mini");
                break;
            }
            case MINI_TOP_AUDIO_BTN: {
                messageHandler.handleMessage(21002, null, null);
                break;
            }
            case MINI_TOP_DOWNLOAD_BTN: {
                // Download sends the current resolution's URL under key 6 in a MessageData
                // obtained from the pool.
                String currentUrl = playerController.getPlayerData().getCurrentResolution().getVideoUrl();
                MessageData data = MessageData.obtain();
                data.putString(6, currentUrl);
                messageHandler.handleMessage(10081, data, null);
                break;
            }
            case MINI_TOP_PLAYSPEED_BTN: {
                messageHandler.handleMessage(21004, null, null);
                break;
            }
            case MINI_TOP_LITTLE_WIN_BTN:
                messageHandler.handleMessage(21003, null, null);
                break;
            case MINI_TOP_MORE_BTN:
                messageHandler.handleMessage(21006, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Animated hiding cancels any running bar animation first, then slides the bar up by its
     * measured height over 180 ms. The non-animated path only sets GONE.
     */
    public void hideTopBar(boolean animated) {
        if (animated) {
            topBar.animate().cancel();
            if (hideAnimListener == null) {
                hideAnimListener = new HideBarAnimatorListener(topBar);
            }
            topBar.animate()
                    .translationY(-topBar.getMeasuredHeight())
                    .setDuration(180L)
                    .setListener(hideAnimListener).start();
        } else {
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * Animated showing cancels any running animation and slides the bar back to zero translation
     * over 180 ms; the non-animated path only sets VISIBLE.
     */
    public void showTopBar(boolean animated) {
        if (animated) {
            topBar.animate().cancel();
            if (showAnimListener == null) {
                showAnimListener = new ShowBarAnimatorListener(topBar);
            }
            topBar.animate()
                    .translationY(0)
                    .setDuration(180L)
                    .setListener(showAnimListener).start();
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }
}
