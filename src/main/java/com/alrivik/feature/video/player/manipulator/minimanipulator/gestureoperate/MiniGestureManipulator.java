/*
 * Turns gestures on the mini player's gesture layer into handler messages. Drags, flings, taps and
 * double taps are forwarded with their values. A long press switches to a faster playback speed
 * until it is released. A horizontal seek gesture builds up a target position that is sent when
 * the gesture ends. The listener is bound in the constructor and unbound while the node is hidden.
 * The three position fields are shared by onSeekStart, onSeekDelta and onSeekEnd, and they are
 * reset to -1 around each seek.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.VideoGestureStat;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import player.base.ManipulatorContext;

import java.util.HashMap;
import java.util.List;

public class MiniGestureManipulator extends BasePlayerUINode<Boolean> {

    private GestureOperaterLayer gestureLayer;

    /**
     * Playback position when the seek gesture starts. -1 when unset.
     */
    private int startPosition = -1;
    /**
     * Position the next seek delta is applied to; updated after every step. -1 when unset.
     */
    private int baseProgress = -1;
    /**
     * Position to seek to when the seek gesture ends. -1 when unset.
     */
    private int targetPosition = -1;

    /**
     * Seek range in milliseconds used when the optimized seek is off.
     */
    private int maxSeekDuration = 600000;

    public MiniGestureManipulator(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext, IManipulatorUINode parentINode, GestureOperaterLayer gestureLayer) {
        super(context, messageHandler, manipulatorContext, parentINode);
        this.gestureLayer = gestureLayer;
        // Gives the layer its fixed id and the listener, and passes the handler to it as observer.
        gestureLayer.setId(ViewId.MINI_GESTURE_CONTAINER.getId());
        this.gestureLayer.setGestureListener(gestureListener);
        this.gestureLayer.setObserver(this.messageHandler);
    }

    @Override
    public void onCreate() {
        this.gestureLayer.init();
    }

    @Override
    public View getView() {
        return gestureLayer;
    }

    @Override
    protected void collectStates(List<Class<?>> list) {
        list.add(MediaPlayerStateData.GestureStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {
    }

    @Override
    public void onVisibilityChanged3(boolean show) {
        if (show) {
            // While hidden, the layer holds no listener, so gestures on it reach none of this
            // node's callbacks.
            gestureLayer.setGestureListener(gestureListener);
        } else {
            gestureLayer.setGestureListener(null);
        }
    }

    private GestureDispatcher.GestureListener gestureListener = new GestureDispatcher.EmptyGestureListener() {

        // Speed in effect before a long press changed it. It is non-null only between a long press
        // that switched speed and its end, and it is used to restore that speed.
        private PlaySpeedConfig lastSpeedConfig = null;

        // GestureDispatcher.DragState reports the start of a drag through onDragEnd.
        @Override
        public void onDragEnd() {
            messageHandler.handleMessage(22113, null, null);
        }

        @Override
        public void onDrag(float incrementX, float incrementY) {
            MessageData messageData = MessageData.obtain();
            // Only the vertical increment is forwarded; the horizontal one is always sent as 0.
            messageData.put(35, 0f);
            messageData.put(36, incrementY);
            messageHandler.handleMessage(22114, messageData, null);
            messageData.recycle();
        }

        @Override
        public void onFling(float x, float y, float vX, float vY) {
            MessageData messageData = MessageData.obtain();
            messageData.put(40, x);
            messageData.put(41, y);
            messageData.put(42, vX);
            messageData.put(43, vY);
            messageHandler.handleMessage(22115, messageData, null);
            messageData.recycle();
        }

        @Override
        public void onSingleTapLeft() {
            MessageData param = MessageData.obtain();
            param.put(17, "left");
            // Both side taps send 10000 and are told apart only by the side string under key 17.
            messageHandler.handleMessage(10000, param, null);
        }

        @Override
        public void onSingleTapRight() {
            MessageData param = MessageData.obtain();
            param.put(17, "right");
            messageHandler.handleMessage(10000, param, null);
        }

        @Override
        public void onDoubleTapLeft() {
            // All three double-tap zones send the same message and the same statistic, so the zone
            // does not change the result.
            messageHandler.handleMessage(10021, null, null);
            VideoGestureStat.statDoubleTap(playerController.getCallBackData());
        }

        @Override
        public void onDoubleTapRight() {
            messageHandler.handleMessage(10021, null, null);
            VideoGestureStat.statDoubleTap(playerController.getCallBackData());
        }

        @Override
        public void onDoubleTapCenter() {
            messageHandler.handleMessage(10021, null, null);
            VideoGestureStat.statDoubleTap(playerController.getCallBackData());
        }

        /**
         * Long press triggered
         */
        @Override
        public void onLongPress() {
            if (!VideoUtil.isPlaySpeedEnabled()) {
                return;
            }
            // Does nothing when speed control is off. The long-press speed defaults to DOUBLE with
            // label "2". The configured long-press speed and its label are used only when the
            // maximum speed reaches FIVE_X's value.
            PlaySpeedConfig currentSpeedState = playerController.getCallBackData().getResolutionListener();
            boolean isPlaying = ((MediaPlayerState) playerController.getMediaPlayerState()).getStatus(MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Playing;
            // 获取长按快进播放速度
            String speedValue = "2";
            PlaySpeedConfig longPressState = PlaySpeedConfig.DOUBLE;
            if (VideoUtil.getMaxPlaySpeed() >= PlaySpeedConfig.FIVE_X.getSpeedValue()) {
                longPressState = VideoUtil.getLongPressSpeedState();
                speedValue = longPressState.getLabel();
            }
            // 当倍速不会变化，或是视频未开始播放时，不处理长按事件
            if (!longPressState.isSameSpeed(currentSpeedState) && isPlaying) {
                // Saves the current speed so onLongPressEnd can restore it. Then 10061 is sent,
                // followed by 10209 carrying the new speed under key 16 and true under key 26.
                lastSpeedConfig = currentSpeedState;
                messageHandler.handleMessage(10061, null, null);

                MessageData params = MessageData.obtain();
                params.put(16, longPressState);
                params.put(26, Boolean.TRUE);
                messageHandler.handleMessage(10209, params, null);

                gestureLayer.showCenterVipHint();
                // The hint is the format string filled with the speed label, "2" at the default.
                gestureLayer.setSpeedForwardInfo(String.format(ResourceUtil.getString(R.string.video_long_press_forward_tips), speedValue));
                PlayerCallBackData playerCallBackData = playerController.getCallBackData();
                if (playerCallBackData == null) {
                    int zeroCode = VideoStatReporter.ZERO_CODE;
                } else {
                    HashMap<String, String> params2 = VideoStatReporter.buildPlayerParams(playerCallBackData);
                    StatAgent.q(VideoStatKeys.ScreenLongPress, params2);
                }
            }
        }

        @Override
        public void onLongPressEnd() {
            // Only a long press that actually switched speed restores it; otherwise
            // lastSpeedConfig is null and release does nothing. Restoring sends 10209 and 10069,
            // hides the hints and clears the saved speed.
            if (lastSpeedConfig != null) {
                MessageData params = MessageData.obtain();
                // 恢复之前播放速度
                params.put(16, lastSpeedConfig);
                params.put(26, Boolean.TRUE);
                messageHandler.handleMessage(10209, params, null);
                messageHandler.handleMessage(10069, null, null);
                gestureLayer.hideHints();
                lastSpeedConfig = null;
            }
        }

        @Override
        public void onSeekStart() {
            // Only local playback arms a seek. Otherwise baseProgress stays at the -1 left by
            // initialization or the previous onSeekEnd, so onSeekDelta ignores the gesture.
            startPosition = -1;
            targetPosition = -1;
            PlayerCallBackData playerData = playerController.getCallBackData();
            if (playerData != null && playerData.isLocalPlayback()) {
                messageHandler.handleMessage(10064, null, null);
                startPosition = playerController.getCallBackData().getPlayPosition();
                baseProgress = startPosition;
            }
        }

        @Override
        public void onSeekDelta(float incrementX) {
            PlayerCallBackData playerData = playerController.getCallBackData();
            if (baseProgress != -1 && playerData != null) {
                // totalProgress is the duration in seconds times 1000. With optimized seek,
                // incrementX is a fraction of the total: 0.1 on 60000 gives 6000, tripled to 18000
                // because 60000 is under 90000. Otherwise 120 units span maxSeekDuration, so 12
                // gives 12 / 120 * 600000 = 60000.
                int totalProgress = playerData.getDurationSec() * 1000;
                int deltaProgress;
                if (GestureDispatcher.isSeekOptEnabled()) {
                    deltaProgress = (int) (incrementX * totalProgress);
                    if (totalProgress < 90 * 1000) {
                        deltaProgress = deltaProgress * 3;
                    }
                } else {
                    deltaProgress = (int) (incrementX / 120 * maxSeekDuration);
                }
                // The target is clamped into [0, totalProgress]: a base of 50000 plus 20000 on a
                // total of 60000 is cut to 60000.
                if (baseProgress + deltaProgress >= totalProgress) {
                    deltaProgress = totalProgress - baseProgress;
                } else if (baseProgress + deltaProgress <= 0) {
                    deltaProgress = -baseProgress;
                }
                targetPosition = baseProgress + deltaProgress;
                // Each step builds on the previous target, so deltas accumulate over the drag.
                baseProgress = targetPosition;
                // True only when the target lies past startPosition; an equal or earlier target
                // gives false.
                playerData.setReady(targetPosition > startPosition);
                playerData.setExternalSeekPosition(targetPosition);
            }
        }

        @Override
        public void onSeekEnd(MotionEvent event) {
            MessageData params = null;
            // Without a computed target, 10069 goes out with null params and the stat gets -1 as
            // target. All three fields are then reset, so the next seek starts unarmed.
            if (targetPosition != -1) {
                params = MessageData.obtain();
                params.put(10, targetPosition);
            }
            messageHandler.handleMessage(10069, params, null);
            VideoStatReporter.reportSeekGesture(playerController.getCallBackData(), startPosition, targetPosition);
            startPosition = -1;
            baseProgress = -1;
            targetPosition = -1;
        }
    };
}
