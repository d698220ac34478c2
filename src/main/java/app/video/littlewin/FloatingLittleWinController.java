/*
 * Drives the floating little-window player overlay. It builds a LittleWinManipulatorView, turns
 * button taps and scale-button drags into numeric messages for the shared MessageHandler, and
 * keeps a thin progress bar in step with playback callbacks. Container visibility and the
 * play/pause icon follow MediaPlayerStateData rules declared in onStateDataReady, whose changes
 * reach onStateChanged. Button clicks work only once onStateReady binds a real listener.
 */
package app.video.littlewin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import app.video.gesture.VideoGestureManipulator;
import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.littlemanipulator.LittleWinManipulatorView;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class FloatingLittleWinController extends BasePlayerUINode<Boolean> implements PlayerCallBackData.PlayStateListener {
    private LittleWinManipulatorView littleWinView;
    private VideoGestureManipulator gestureHelper;

    /**
     * Raw screen position of the last drag reference point; it moves after each emitted step, so
     * each message carries only the distance since the previous one.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Minimum drag distance in pixels before a scale step is sent, taken from the platform's
     * scaled touch slop.
     */
    private float touchSlop;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float eventX = event.getRawX();
                    float eventY = event.getRawY();
                    float xDiff = Math.abs(eventX - touchDownX);
                    float yDiff = Math.abs(eventY - touchDownY);
                    // Straight-line drag distance; e.g. 6 px across and 8 px down gives 10.
                    double vDiff = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
                    if (vDiff >= touchSlop) {
                        // Direction is -1 only for a drag that goes left and down together; any
                        // other move, including purely horizontal or vertical ones, gives 1.
                        int direction = eventX < touchDownX && eventY > touchDownY ? -1 : 1;
                        // 缩放距离与方向
                        MessageData data = MessageData.obtain();
                        // Keys 37 and 38 hold distance and direction for message 22110. The data
                        // is recycled as soon as handleMessage returns, so handlers must not keep
                        // it.
                        data.put(37, vDiff);
                        data.put(38, direction);
                        messageHandler.handleMessage(22110, data, null);
                        data.recycle();
                        touchDownX = eventX;
                        touchDownY = eventY;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Release and cancel both end the scale gesture with 22111 and no payload.
                    messageHandler.handleMessage(22111, null, null);
                    break;
            }

            // Returning true, including on ACTION_DOWN, keeps MOVE and UP events coming to this
            // listener.
            return true;
        }
    };

    private View.OnClickListener clickListener;

    public FloatingLittleWinController(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        super(context, messageHandler, manipulatorContext, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        littleWinView = new LittleWinManipulatorView(context);
        littleWinView.setId(ViewId.FLOATING_LITTLE_MANIPULATOR.getId());
        // The gesture helper gets this node as its handler and the view's gesture layer as its
        // touch surface.
        gestureHelper = new VideoGestureManipulator(context, this, manipulatorContext, littleWinView.getGestureLayer());

        // clickListener is still null here; onStateReady sets it and binds these buttons again.
        littleWinView.getCloseBtn().setOnClickListener(clickListener);
        littleWinView.getPlayBtn().setOnClickListener(clickListener);
        littleWinView.getFullScreenBtn().setOnClickListener(clickListener);
        littleWinView.getScaleBtn().setOnTouchListener(touchListener);

        // Registers for play-state callbacks that drive the progress bar; the view starts hidden
        // until the state rules show it.
        playerController.getCallBackData().addPlayStateListener(this);
        littleWinView.setVisibility(View.GONE);
    }

    /**
     * Static accessor that lets ContainerAnimatorListener reach the private view.
     */
    static LittleWinManipulatorView getLittleWinView(FloatingLittleWinController controller) {
        return controller.littleWinView;
    }

    @Override
    public View getView() {
        return littleWinView;
    }

    @Override
    public boolean handleMessage(int mt, MessageData args, MessageData result) {
        return messageHandler.handleMessage(mt, args, result);
    }

    @Override
    public void onCreate() {
        if (this.gestureHelper != null) {
            this.gestureHelper.onCreate();
        }
    }

    @Override
    protected void collectStates(List<Class<?>> list) {
        list.add(MediaPlayerStateData.HoverStatus.class);
        list.add(MediaPlayerStateData.PlayStatus.class);
        list.add(MediaPlayerStateData.DisplayStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {
        // Container rules pair a Hover, Play and Display mask with a value. HoverOff gives false,
        // the bit inverse of HoverOff with FloatingLittle gives true, and that inverse with the
        // inverse of FloatingLittle gives false.
        data.allowStates(ViewId.FLOATING_LITTLE_WIN_CONTAINER.getId());
        data.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.ALL);
        data.addState(false);
        data.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.FloatingLittle.value());
        data.addState(true);
        data.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.PlayStatus.ALL, ~MediaPlayerStateData.DisplayStatus.FloatingLittle.value());
        data.addState(false);

        data.allowStates(ViewId.FLOATING_LITTLE_WIN_PLAY_BTN.getId());
        // The play button is true under Playing and false under the bit inverse of Playing;
        // onStateChanged shows the pause icon for true.
        data.excludeStates(MediaPlayerStateData.HoverStatus.ALL, MediaPlayerStateData.PlayStatus.Playing.value(), MediaPlayerStateData.DisplayStatus.ALL);
        data.addState(true);
        data.excludeStates(MediaPlayerStateData.HoverStatus.ALL, ~MediaPlayerStateData.PlayStatus.Playing.value(), MediaPlayerStateData.DisplayStatus.ALL);
        data.addState(false);
        data.setListener((state, value) -> onStateChanged(this, state, value));
    }

    @Override
    protected void onStateReady() {
        // Replaces the null listener bound in the constructor; the scale button is left with its
        // touch listener.
        clickListener = v -> onButtonClick(v);
        littleWinView.getCloseBtn().setOnClickListener(clickListener);
        littleWinView.getPlayBtn().setOnClickListener(clickListener);
        littleWinView.getFullScreenBtn().setOnClickListener(clickListener);
    }

    @Override
    public void onPlayStateChanged(boolean isPlayerPrepared, boolean isSeeking, boolean isBuffering, int duration, int position, boolean isCompleted) {
        // Before preparation the bar resets to 0 and its visibility is left as it was.
        if (!isPlayerPrepared) {
            this.littleWinView.getSimpleProgress().setPercent(0);
            return;
        }

        // A duration of zero or less hides the bar and skips the percent update.
        boolean isUnknownDuration = duration <= 0;
        this.littleWinView.getSimpleProgress().setVisibility(isUnknownDuration ? View.GONE : View.VISIBLE);
        if (isUnknownDuration) {
            return;
        }

        if (position > Integer.MAX_VALUE) {
            position = Integer.MAX_VALUE;
        }

        if (duration > Integer.MAX_VALUE) {
            duration = Integer.MAX_VALUE;
        }

        if (!isSeeking) {
            // Integer percent, truncated; e.g. position 45000 of 120000 gives 37. The product is
            // computed in int, so it holds only while position is at most 21,474,836. While
            // seeking, the bar keeps its previous percent.
            int percent = position * 100 / duration;
            this.littleWinView.getSimpleProgress().setPercent(percent);
        }
    }

    private void onButtonClick(View v) {
        // Each button sends one fixed message code with no payload.
        ViewId id = ViewId.valueOf(v.getId());
        switch (id) {
            case FLOATING_LITTLE_WIN_CLOSE_BTN:
                messageHandler.handleMessage(22004, null, null);
                break;
            case FLOATING_LITTLE_WIN_SCALE_BTN:
                messageHandler.handleMessage(22007, null, null);
                break;
            case FLOATING_LITTLE_WIN_PLAY_BTN:
                messageHandler.handleMessage(22005, null, null);
                break;
            case FLOATING_LITTLE_WIN_FULLSCREEN_BTN:
                // Player type 100016 sends 10002 instead of 22006; null callback data falls
                // through to 22006.
                boolean isWebPlayer = playerController.getCallBackData() != null && playerController.getCallBackData().getPlayerType() == 100016;
                if (isWebPlayer) {
                    messageHandler.handleMessage(10002, null, null);
                } else {
                    messageHandler.handleMessage(22006, null, null);
                }
                break;
        }
    }

    public static void onStateChanged(FloatingLittleWinController controller, int id, Boolean value) {
        // Null state values are ignored.
        if (value == null) {
            return;
        }

        if (id == ViewId.FLOATING_LITTLE_WIN_CONTAINER.getId()) {
            if (value) {
                // Cancelling first fires the old fade-out listener's cancel, which sets GONE, so
                // VISIBLE must come after it. The fade-in then clears that listener.
                controller.littleWinView.getContainer().animate().cancel();
                controller.littleWinView.getContainer().setVisibility(View.VISIBLE);
                controller.littleWinView.getContainer().animate().alpha(1.0f).setDuration(180).setListener(null).start();
            } else {
                controller.littleWinView.getContainer().animate().cancel();
                // Fades to 0 over 180 ms and leaves hiding to ContainerAnimatorListener, which
                // sets GONE on end or cancel.
                controller.littleWinView.getContainer().animate().alpha(0.0f).setDuration(180).setListener(new ContainerAnimatorListener(controller)).start();
            }
        } else if (id == ViewId.FLOATING_LITTLE_WIN_PLAY_BTN.getId()) {
            ImageView playBtn = controller.littleWinView.getPlayBtn();
            // true shows the pause icon and pause description, false the play icon and play
            // description.
            playBtn.setImageDrawable(ResourceUtil.getDrawable(value ? "video_pause.svg" : "video_play.svg"));

            if (value) {
                playBtn.setContentDescription(ResourceUtil.getString(R.string.access_pause));
            } else {
                playBtn.setContentDescription(ResourceUtil.getString(R.string.access_play));
            }
        }
    }

}
