package sidebar;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.audiomanipulator.AudioManipulatorView;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;

import java.util.List;

import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

/**
 * Controls of the audio floating window (DisplayStatus.FloatingAudio): the round audio ball at the
 * screen side. The root Manipulator shows its view (FLOATING_AUDIO_MANIPULATOR) only in that display
 * status. The ball follows the play status; dragging moves the floating window with the same
 * messages as the little window's gesture layer, and a tap leaves audio mode: a landscape video goes
 * to the floating mini window, any other back to full screen (as the cloud player's
 * FloatingAudioManipulator does).
 */
public class SideBarManipulator extends BasePlayerUINode<Boolean> {

    private final AudioManipulatorView audioView;

    private final GestureDispatcher.GestureListener gestureListener = new GestureDispatcher.EmptyGestureListener() {
        @Override
        public void onSingleTapLeft() {
            restoreFromAudio();
        }

        @Override
        public void onSingleTapRight() {
            restoreFromAudio();
        }

        @Override
        public void onDoubleTapLeft() {
            restoreFromAudio();
        }

        @Override
        public void onDoubleTapRight() {
            restoreFromAudio();
        }

        @Override
        public void onDoubleTapCenter() {
            restoreFromAudio();
        }

        @Override
        public void onDrag(float x, float y) {
            MessageData data = MessageData.obtain();
            data.put(35, x);
            data.put(36, y);
            messageHandler.handleMessage(22114, data, null);
            data.recycle();
        }

        @Override
        public void onDragEnd() {
            messageHandler.handleMessage(22113, null, null);
        }

        @Override
        public void onFling(float x, float y, float velocityX, float velocityY) {
            MessageData data = MessageData.obtain();
            data.put(40, x);
            data.put(41, y);
            data.put(42, velocityX);
            data.put(43, velocityY);
            messageHandler.handleMessage(22115, data, null);
            data.recycle();
        }
    };

    public SideBarManipulator(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        super(context, messageHandler, manipulatorContext, null);
        audioView = new AudioManipulatorView(context);
        audioView.setId(ViewId.FLOATING_AUDIO_MANIPULATOR.getId());
        audioView.getGestureOperater().setListener(gestureListener);
        audioView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return audioView;
    }

    @Override
    public void onThemeChanged() {
        audioView.refreshAnimations();
    }

    /** 20001 switches FloatingAudio to FloatingMini, 10002 to FullScreen (DisplayState). */
    private void restoreFromAudio() {
        PlayerCallBackData data = playerController.getCallBackData();
        boolean landscape = data != null && data.getVideoWidth() > data.getVideoHeight();
        messageHandler.handleMessage(landscape ? 20001 : 10002, null, null);
    }

    @Override
    protected void collectStates(List<Class<?>> states) {
        states.add(MediaPlayerStateData.PlayStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> stateData) {
        // The ball plays its animation while Playing and shows the loading animation while the
        // player prepares.
        stateData.allowStates(ViewId.FLOATING_AUDIO_MANIPULATOR.getId());
        stateData.excludeStates(MediaPlayerStateData.PlayStatus.Playing.value());
        stateData.addState(true);
        stateData.excludeStates(~MediaPlayerStateData.PlayStatus.Playing.value());
        stateData.addState(false);
        stateData.setListener((viewId, value) -> {
            Boolean playing = (Boolean) value;
            if (playing == null) {
                return;
            }
            audioView.setPlaying(playing);
            MediaPlayerState playerState = getMediaPlayerState();
            audioView.setLoading(playerState != null
                    && playerState.getStatus(MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Prepare);
        });
    }
}
