/*
 * Drives a mini player's bottom bar, which holds a seek bar, two time labels, a play button and a
 * full-screen button. Player callbacks update progress, the time labels and whether the seek bar
 * is enabled. A state matrix set up in onStateDataReady turns hover and play status into slide
 * animations for the bar and into the play or pause icon. In the other direction, onStateReady
 * builds click and seek listeners that forward user actions to the shared messageHandler as
 * numeric message codes, and a full-screen click also reports a stat event.
 */
package app.video.minibar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.simpleminimanipulator.bottombar.SimpleMiniBottomBarView;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.player.view.seekbar.PlayerSeekBar;
import com.alrivik.feature.video.player.view.seekbar.PlayerTimeSeekBar;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import player.base.ManipulatorContext;

import java.util.HashMap;
import java.util.List;

import util.pool2.MessageHandler;
import util.pool2.MessageData;
import util.pool2.HideBarAnimatorListener;
import util.pool2.ShowBarAnimatorListener;

public class SimpleMiniBottomBarManipulator extends BasePlayerUINode<Boolean> implements
        PlayerCallBackData.PlayStateListener, PlayerCallBackData.ControlListener {

    /**
     * Animator listeners are created on first use and reused for every later show or hide.
     */
    private ShowBarAnimatorListener showBarAnimator = null;
    private HideBarAnimatorListener hideBarAnimator = null;

    private View.OnClickListener buttonClickListener;
    private PlayerSeekBar.BarChangeListener seekListener;

    private SimpleMiniBottomBarView bottomBar;

    public SimpleMiniBottomBarManipulator(Context context, MessageHandler messageHandler,
                                          ManipulatorContext manipulatorContext,
                                          SimpleMiniBottomBarView bottomBar) {
        super(context, messageHandler, manipulatorContext, null);
        this.bottomBar = bottomBar;
        this.bottomBar.setOnClickListener(null);
        this.bottomBar.getSeekBar().setBarChangeListener(seekListener);
        // Registers for play-state and control callbacks, which arrive in onPlayStateChanged and
        // onControlStateChanged.
        this.playerController.getPlayerCallBackData().addPlayStateListener(this);
        this.playerController.getPlayerCallBackData().addControlListener(this);
        this.bottomBar.getPlayButton().setOnClickListener(buttonClickListener);
        this.bottomBar.getFullScreenBtn().setOnClickListener(buttonClickListener);
    }

    public void hideBar() {
        // Cancelling first stops a running show animation, so the hide starts from the bar's
        // current offset instead of racing it.
        bottomBar.animate().cancel();
        if (hideBarAnimator == null) {
            hideBarAnimator = new HideBarAnimatorListener(bottomBar);
        }
        // Slides the bar down by its own measured height over 180 ms.
        bottomBar.animate().translationY(bottomBar.getMeasuredHeight()).setDuration(180).setListener(hideBarAnimator).start();
    }

    public void showBar() {
        bottomBar.animate().cancel();
        if (showBarAnimator == null) {
            showBarAnimator = new ShowBarAnimatorListener(bottomBar);
        }
        // Returns the bar to translation 0 over the same 180 ms.
        bottomBar.animate().translationY(0).setDuration(180).setListener(showBarAnimator).start();
    }

    @Override
    public void onPlayStateChanged(boolean enableBar, boolean fromUser, boolean enableQuit, int videoDur, int curPlayTime, boolean enableController) {
        PlayerTimeSeekBar timeSeekBar = bottomBar.getSeekBar();
        TextView startText = bottomBar.getLeftTimeLabel();
        TextView endText = bottomBar.getRightTimeLabel();

        // When the bar is disabled, progress resets to 0 and the labels become INVISIBLE, which
        // hides them but keeps their layout space.
        if (!enableBar) {
            timeSeekBar.seekToProgress(0, fromUser);
            startText.setVisibility(View.INVISIBLE);
            endText.setVisibility(View.INVISIBLE);
            return;
        }
        // Guards the division below; with no known duration, the labels keep their last values.
        if (videoDur <= 0) {
            return;
        }

        if (!fromUser) {
            // Progress uses a 0 to 1000 scale, so 30000 of 120000 gives 0.25 * 1000 = 250. Only
            // updates that do not come from the user move the bar, so a drag in progress is not
            // overwritten, and an unchanged value skips the seek.
            int progress = (int) ((float) curPlayTime / videoDur * 1000f);
            if (progress != timeSeekBar.getProgress()) {
                timeSeekBar.seekToProgress(progress, fromUser);
            }
        }

        // The hours flag comes from the total duration, not the current time, so a long video
        // shows the current time in one format from its start. The threshold 3600000 is in the
        // same unit as videoDur.
        boolean isLongDur = videoDur >= 3600000;
        startText.setVisibility(View.VISIBLE);
        startText.setText(VideoUtil.formatDurationWithHours(curPlayTime, isLongDur));
        endText.setVisibility(View.VISIBLE);
        endText.setText(VideoUtil.formatDuration(videoDur));
    }

    @Override
    public View getView() {
        return bottomBar;
    }

    @Override
    protected void collectStates(List<Class<?>> stateList) {
        stateList.add(MediaPlayerStateData.HoverStatus.class);
        stateList.add(MediaPlayerStateData.PlayStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> controlStateMediator) {
        // Two rules are set per view. The bottom bar's value depends only on hover status,
        // HoverOff against its complement with any play status. The center play button's value
        // depends only on play status, Playing against its complement with any hover status.
        controlStateMediator.allowStates(ViewId.MINI_BOTTOM_BAR.getId());
        controlStateMediator.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.PlayStatus.ALL);
        controlStateMediator.addState(false);
        controlStateMediator.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.PlayStatus.ALL);
        controlStateMediator.addState(true);

        controlStateMediator.allowStates(ViewId.CENTER_PLAY_BUTTON.getId());
        controlStateMediator.excludeStates(MediaPlayerStateData.HoverStatus.ALL, MediaPlayerStateData.PlayStatus.Playing.value());
        controlStateMediator.addState(true);
        controlStateMediator.excludeStates(MediaPlayerStateData.HoverStatus.ALL, ~MediaPlayerStateData.PlayStatus.Playing.value());
        controlStateMediator.addState(false);
        controlStateMediator.setListener(new StateMatrix.PlayerStateListener<Boolean>() {
            @Override
            public void onStateChanged(int viewId, Boolean visible) {
                // Null values are ignored, so neither the bar nor the icon changes.
                if (visible == null) {
                    return;
                }
                if (viewId == ViewId.MINI_BOTTOM_BAR.getId()) {
                    if (visible) {
                        showBar();
                        // Message 10007 is sent on every show, right after the animation starts;
                        // hiding sends nothing.
                        messageHandler.handleMessage(10007, null, null);
                    } else {
                        hideBar();
                    }
                } else if (viewId == ViewId.CENTER_PLAY_BUTTON.getId()) {
                    // A true value shows the pause icon and false shows the play icon.
                    bottomBar.getPlayButton().setImageDrawable(
                            ResourceUtil.getDrawable(visible ? "video_pause.svg" : "video_play.svg")
                    );
                }
            }
        });
    }

    @Override
    public void onControlStateChanged(boolean isHorizontal, boolean isAvailable) {
        // Dragging is allowed only while the control is available; isHorizontal is not used.
        bottomBar.getSeekBar().setEnabled(isAvailable);
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    protected void onStateReady() {
        // Clicks are routed by the clicked view's id, which is mapped back to a ViewId.
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                switch (ViewId.valueOf(viewId)) {
                    case CENTER_PLAY_BUTTON:
                        messageHandler.handleMessage(10001,
                                null, null);
                        break;
                    case MINI_BOOTOM_ENTER_FULLSCREEN:
                        messageHandler.handleMessage(10002,
                                null, null);
                        // The stat event needs callback data for its parameters. Without that
                        // data, message 10002 is still sent but no event is reported.
                        PlayerCallBackData callBackData = playerController.getPlayerCallBackData();
                        if (callBackData == null) {
                            int code = VideoStatReporter.ZERO_CODE;
                            break;
                        }
                        HashMap<String, String> map = VideoStatReporter.buildPlayerParams(callBackData);
                        StatAgent.onEvent(VideoStatKeys.VideoToolFullscreen, map);
                        break;
                    default:
                        break;
                }
            }
        };

        seekListener = new PlayerSeekBar.BarChangeListener() {
            // 开始拖动时的进度
            private int lastProgress = 0;

            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    // Direction is measured against the progress at touch start, not the previous
                    // change. Starting at 400, a drag to 500 and then back to 380 reports
                    // backward.
                    boolean forward = progress >= lastProgress;
                    // Converts the 0 to 1000 scale back to a fraction, so 250 becomes 0.25.
                    float percent = (float) progress / 1000;
                    MessageData data = MessageData.obtain();
                    data.put(7, forward);
                    data.put(8, percent);
                    messageHandler.handleMessage(10003, data, null);
                    // The pooled MessageData is recycled as soon as handleMessage returns, so a
                    // handler must not keep a reference to it.
                    data.recycle();
                }
            }

            @Override
            public void onStartTrackingTouch() {
                // The snapshot is taken before message 10004, so every change in this drag is
                // compared against it.
                lastProgress = bottomBar.getSeekBar().getProgress();
                messageHandler.handleMessage(10004, null, null);
            }

            @Override
            public void onStopTrackingTouch() {
                messageHandler.handleMessage(10005, null, null);
            }
        };
        // Attaches the listeners created above to the seek bar and both buttons.
        bottomBar.getSeekBar().setBarChangeListener(seekListener);
        bottomBar.getPlayButton().setOnClickListener(buttonClickListener);
        bottomBar.getFullScreenBtn().setOnClickListener(buttonClickListener);
    }
}
