/*
 * Converts gestures from the GestureDispatcher owned by a LittleGestureDetectLayer into player
 * messages sent through messageHandler, and shows no view of its own. The constructor installs an
 * anonymous listener. Its tap, double-tap, zoom, drag, fling and long-press callbacks send
 * numbered messages, most with a MessageData payload, and reach this instance's fields through
 * static accessors. Long press keeps state: a speed change made on press is remembered in the
 * listener and undone on release. onCreate has the dispatcher update its screen size.
 */
package app.video.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.manipulator.littlemanipulator.gestureoperate.LittleGestureDetectLayer;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import java.util.HashMap;

import util.pool2.MessageData;
import util.pool2.MessageHandler;
import player.base.ManipulatorContext;

import app.sysinfo.DimenUtil;

public class VideoGestureManipulator extends BasePlayerUINode<Boolean> {
    /**
     * Holds 240 dp converted to pixels; the zoom scale and widthRatio are measured in units of
     * this value.
     */
    private static final float referenceDp = DimenUtil.dpToPx(240.0F);
    private GestureDispatcher gestureOperator;
    private LittleGestureDetectLayer gestureLayer;
    /**
     * Device width divided by referenceDp; e.g. 1080 px at 3x density gives 1080 / 720 = 1.5.
     */
    private float widthRatio;
    private GestureDispatcher.GestureListener gestureListener = new GestureDispatcher.EmptyGestureListener() {
        // The speed config that was in effect before a long press changed it; it is non-null only
        // while that change is waiting to be undone.
        private PlaySpeedConfig pendingConfig = null;
        @Override
        public void onSingleTapLeft() {
            // Single taps send message 10000 with the side under key 17; double taps go through
            // sendSeekEvent with left, right or center.
            MessageData data = MessageData.obtain();
            data.put(17, "left");
            sendPlayEvent(VideoGestureManipulator.this, data);
        }

        @Override
        public void onSingleTapRight() {
            MessageData data = MessageData.obtain();
            data.put(17, "right");
            sendPlayEvent(VideoGestureManipulator.this, data);
        }

        @Override
        public void onDoubleTapLeft() {
            MessageData data = MessageData.obtain();
            data.put(17, "left");
            sendSeekEvent(VideoGestureManipulator.this, data);
        }

        @Override
        public void onDoubleTapRight() {
            MessageData data = MessageData.obtain();
            data.put(17, "right");
            sendSeekEvent(VideoGestureManipulator.this, data);
        }

        @Override
        public void onDoubleTapCenter() {
            MessageData data = MessageData.obtain();
            data.put(17, "center");
            sendSeekEvent(VideoGestureManipulator.this, data);
        }

        @Override
        public void onZoomStart() {
            float screenDpWidth;
            // Uses the layer's longer side, so a 1080x1920 layer with referenceDp 720 gives 1920 /
            // 720 ≈ 2.67 in either orientation.
            boolean heightLonger = getGestureLayer(VideoGestureManipulator.this).getHeight() > getGestureLayer(VideoGestureManipulator.this).getWidth();
            if (heightLonger) {
                screenDpWidth = getGestureLayer(VideoGestureManipulator.this).getHeight() / getReferenceDp();
            } else {
                screenDpWidth =getGestureLayer(VideoGestureManipulator.this).getWidth() / getReferenceDp();
            }
            getGestureOperator(VideoGestureManipulator.this).setScale(screenDpWidth, getWidthRatio(VideoGestureManipulator.this), 0.66f);
        }

        @Override
        public void onZoom(float scaleFactor, float x, float y, int pointerCount, float lastSpan, float segmentSpanChange) {
            // The pooled MessageData is recycled as soon as handleMessage returns; drag and fling
            // do the same.
            MessageData data = MessageData.obtain();
            data.put(34, scaleFactor);
            messageHandler.handleMessage(22112, data, null);
            data.recycle();
        }

        @Override
        public void onZoomEnd(MotionEvent event) {
            // Zoom end and drag end send their message with no payload.
            messageHandler.handleMessage(22111, null, null);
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
        public void onFling(float x, float y, float startX, float startY) {
            MessageData data = MessageData.obtain();
            data.put(40, x);
            data.put(41, y);
            data.put(42, startX);
            data.put(43, startY);
            messageHandler.handleMessage(22115, data, null);
            data.recycle();
        }

        @Override
        public void onLongPress() {
            PlayerCallBackData videoData = playerController.getPlayerCallBackData();
            boolean isBlobVideo = videoData != null && VideoUtil.isBlobUrl(videoData.getVideoUrl());
            boolean isSupportSpeedChangeFeature = VideoUtil.isPlaySpeedEnabled() && !isBlobVideo;
            // Long press does nothing when speed change is disabled, the video URL is a blob URL,
            // or there is no callback data.
            if (!isSupportSpeedChangeFeature || videoData == null) return;
            PlaySpeedConfig curConfig = videoData.getResolutionListener();
            boolean isPlaying = ((MediaPlayerState) playerController.getStateManager()).getValue(MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Playing;
            String actionSpeed;
            // Defaults to double speed with the text "2"; VideoUtil chooses the target and its
            // text only when the max speed reaches the 5x config's value.
            PlaySpeedConfig targetConfig = PlaySpeedConfig.DOUBLE;
            float maxPlaySpeed = VideoUtil.getMaxPlaySpeed();
            if (maxPlaySpeed >= PlaySpeedConfig.FIVE_X.getSpeedValue()) {
                targetConfig = VideoUtil.getLongPressSpeedState();
                actionSpeed = targetConfig.getSpeedText();
            } else {
                actionSpeed = "2";
            }
            // Acts only when playback is running and the target differs from the current speed;
            // otherwise pendingConfig stays null and release does nothing.
            if (!targetConfig.isSameSpeed(curConfig) && isPlaying) {
                // Saved before switching so that onLongPressEnd can restore it.
                this.pendingConfig = curConfig;

                MessageData data = MessageData.obtain();
                data.put(16, targetConfig);
                data.put(26, true);
                messageHandler.handleMessage(10209, data, null);

                // The hint text is the long-press tip with actionSpeed formatted into it.
                getGestureLayer(VideoGestureManipulator.this).showHint(String.format(ResourceUtil.getString(R.string.video_long_press_forward_tips), actionSpeed));

                PlayerCallBackData data2 = playerController.getPlayerCallBackData();
                // If callback data has become null the stat is skipped, but the speed change and
                // the hint have already been applied.
                if (data2 == null) return;
                HashMap<String, String> builtParams = VideoStatReporter.buildPlayerParams(data2);
                StatAgent.onEvent(VideoStatKeys.ScreenLongPress, builtParams);

            }
        }

        @Override
        public void onLongPressEnd() {
            // Restores the saved speed with the same message 10209 and flag 26, sends 10069 and
            // hides the hint. It then clears pendingConfig so that a repeated end call is ignored.
            if (this.pendingConfig == null) return;
            MessageData data = MessageData.obtain();
            data.put(16, this.pendingConfig);
            data.put(26, true);
            messageHandler.handleMessage(10209, data, null);
            messageHandler.handleMessage(10069, null, null);

            getGestureLayer(VideoGestureManipulator.this).getHintView().setVisibility(View.GONE);
            this.pendingConfig = null;
        }
    };

    public VideoGestureManipulator(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext, LittleGestureDetectLayer gestureLayer) {
        super(context, messageHandler, manipulatorContext, null);
        this.gestureLayer = gestureLayer;
        // Installing the listener here is what routes the dispatcher's callbacks into this node.
        this.gestureOperator = this.gestureLayer.getGestureOperater();
        this.gestureOperator.setListener(this.gestureListener);
        this.widthRatio = (float) ScreenMetrics.INSTANCE.getDeviceWidth() / referenceDp;
    }

    static void sendSeekEvent(VideoGestureManipulator manipulator, MessageData data) {
        // 播放器类型为100016时不走双击处理
        boolean isWpkLive = manipulator.playerController.getPlayerCallBackData() != null && manipulator.playerController.getPlayerCallBackData().getPlayerType() == 100016;
        // Null callback data counts as another player type and takes the 22009 path with data;
        // type 100016 gets 10002 with no payload.
        if (isWpkLive) {
            manipulator.messageHandler.handleMessage(10002, null, null);
        } else {
            manipulator.messageHandler.handleMessage(22009, data, null);
        }
    }

    static void sendPlayEvent(VideoGestureManipulator manipulator, MessageData data) {
        manipulator.messageHandler.handleMessage(10000, data, null);
    }

    /**
     * These static accessors give the anonymous listener the outer instance's fields and the
     * shared referenceDp.
     */
    static float getReferenceDp() {
        return referenceDp;
    }

    static LittleGestureDetectLayer getGestureLayer(VideoGestureManipulator manipulator) {
        return manipulator.gestureLayer;
    }

    static GestureDispatcher getGestureOperator(VideoGestureManipulator manipulator) {
        return manipulator.gestureOperator;
    }

    static float getWidthRatio(VideoGestureManipulator manipulator) {
        return manipulator.widthRatio;
    }

    @Override
    public void onCreate() {
        // Asks the dispatcher to update its screen size when the node is created.
        this.gestureOperator.updateScreenSize();
    }

    @Override
    public View getView() {
        // No view is returned; this node works only through the gesture layer passed to the
        // constructor.
        return null;
    }
}
