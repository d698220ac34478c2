/*
 * Turns full-screen gesture callbacks into brightness and volume changes, seek positions,
 * temporary speed changes, zoom and rotation messages, and statistics events. The anonymous
 * gestureListener is installed on the gesture layer in the constructor. Its start callbacks store
 * values in the outer fields (brightness, volume and seek bases and levels), and the matching
 * change and end callbacks read those values. onStateDataReady registers IndicatorState types for
 * gesture statuses, and its listener shows or hides the light and volume hints at positions
 * computed by computeIndicatorOffset. The gesture layer also serves as this node's view.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.DisplayUtil2;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.stat.PlayStatReporter;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import java.util.HashMap;
import java.util.List;

import util.pool2.MessageData;
import util.pool2.MessageHandler;
import player.base.ManipulatorContext;
import settings.SettingsManager;

/**
 * Full screen gesture layer: brightness, volume, seek, long press speed-up and zoom gestures.
 */
public class GestureManipulator extends BasePlayerUINode<GestureManipulator.IndicatorState> {

    /**
     * Brightness at the start of a drag on the 0..1 scale; lightLevel holds the last value applied
     * during that drag.
     */
    private float brightnessBase = 0;
    private float lightLevel = 0;
    private float volumeBase = 0;
    private float volumeLevel = 0;
    /**
     * Stays -1 when the stream maximum could not be read, and the volume callbacks then skip their
     * work.
     */
    private int maxVolume = 0;

    private GestureOperaterLayer gestureLayer;
    /**
     * -1 in these three seek fields means no seek is in progress; onSeekStart and the end callback
     * reset them.
     */
    private int seekStart = -1;
    private int seekPosition = -1;
    private int seekTarget = -1;
    /**
     * Ten minutes in milliseconds, used only by the non-optimized seek scaling; a deltaRatio of 12
     * gives 12 / 120 * 600000 = 60000 ms.
     */
    private int duration = 10 * 60 * 1000;

    public GestureManipulator(Context context, MessageHandler messageHandler, ManipulatorContext playerController, IManipulatorUINode parentNode, GestureOperaterLayer gestureOperaterLayer) {
        super(context, messageHandler, playerController, parentNode);

        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    gestureLayer.hideHints();
                }
            }
        };

        // Stays -1 if the audio service lookup throws, which marks the volume maximum as unknown.
        int max = -1;
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {

        }
        maxVolume = max;

        gestureLayer = gestureOperaterLayer;
        gestureLayer.setId(ViewId.FULL_GESTURE_CONTAINER.getId());
        // gestureListener is already non-null here, because instance field initializers run right
        // after super() and before the rest of this constructor body.
        gestureLayer.setGestureListener(gestureListener);
        gestureLayer.setObserver(messageHandler);
        // Hands the layer the duration in seconds, taken from the callback data at construction
        // time.
        gestureLayer.setDuration(playerController.getCallBackData().getDurationSec());
    }


    /**
     * Shares the outer fields across calls, so each start callback must run before its change and
     * end callbacks for the stored bases to be valid.
     */
    private GestureDispatcher.GestureListener gestureListener = new GestureDispatcher.EmptyGestureListener() {
        private ValueAnimator rotationAnimator;
        // Angle recorded by onZoomRelease; onZoomStart compares the snapped angle against it to
        // report whether a rotation happened.
        private float lastRotation;
        // Speed that was active before a long-press speed-up; null means there is nothing to
        // restore.
        private PlaySpeedConfig pendingConfig = null;

        @Override
        public void onGestureEnd() {
            // Ending a gesture triggers the same play toggle as a center double tap.
            onDoubleTapCenter();
        }

        @Override
        public void onBrightnessStart() {
            // A stored -1 means no brightness has been saved yet.
            float base = SettingsManager.getInstance().getFloat(
                "video_full_screen_brightness_key", -1f);
            brightnessBase = base;
            if (brightnessBase == -1f) {
                //未设置的话就默认为0.5
                brightnessBase = 0.5f;
            }
            // The start uses the same 0..100 scale for the indicator as the change callbacks; for
            // example, a base of 0.5 gives 50 here and on a zero change.
            gestureLayer.setLightAreaInfo((int) (brightnessBase * 100f));
            lightLevel = brightnessBase;

            // Sent only after the indicator has been given its starting value.
            messageHandler.handleMessage(10062,null,null
            );

        }

        @Override
        public void onBrightnessChange(int deltaY) {
            // Each deltaY unit is one percent, clamped to 0..1; a base of 0.5 with deltaY 30 gives
            // 0.8, and deltaY 70 gives 1.2, clamped to 1.
            float targetBrightness = Math.max(Math.min(brightnessBase + deltaY / 100f, 1), 0);
            DisplayUtil2.setScreenBrightness((Activity) context, targetBrightness);
            gestureLayer.setLightAreaInfo((int) (100f * targetBrightness));
            lightLevel = targetBrightness;
        }

        @Override
        public void onBrightnessEnd(MotionEvent e) {
            Activity activity = (Activity) context;
            // lightLevel starts at the base for each drag, so ending a drag with no change event
            // saves the base.
            float current = lightLevel;
            // Persisting the value lets the next onBrightnessStart begin from the brightness this
            // drag ended on.
            SettingsManager.getInstance().putFloat("video_full_screen_brightness_key", current);
            DisplayUtil2.setScreenBrightness(activity, current);
            messageHandler.handleMessage(10069, null, null);
            PlayerCallBackData callback = playerController.getCallBackData();
            float startLight = brightnessBase;
            float endLight = lightLevel;
            if (callback != null) {
                HashMap<String, String> map = VideoStatReporter.buildPlayerParams(callback);
                map.put("start", String.valueOf(startLight));
                map.put("finish", String.valueOf(endLight));
                StatAgent.trackCustomEvent(19999, VideoStatKeys.ScreenDragLight, map);
            }
        }

        @Override
        public void onVolumeStart() {
            int current = DisplayUtil2.getCurrentVolume(context);
            // If either value is unknown the method returns early, leaving volumeBase at its
            // previous value and sending no indicator update.
            if (maxVolume == -1 || current == -1) {
                return;
            }

            // Converts the stream level to a fraction; for example current 5 with max 15 gives
            // 0.333, shown as 33.
            volumeBase = current * 1.0f / maxVolume;
            gestureLayer.setVolumeAreaInfo((int) (volumeBase * 100f));

            messageHandler.handleMessage(10063, null, null);
        }

        @Override
        public void onVolumeChange(int deltaY) {
            if (maxVolume == -1) {
                return;
            }
            // For example base 0.5 with deltaY 20 gives 0.7; with max 15 the stream is set to
            // (int) 10.5 = 10.
            float targetPercent = Math.max(Math.min(volumeBase + deltaY / 100f, 1), 0);
            Context context = GestureManipulator.this.context;
            int targetVolume = (int) (maxVolume * targetPercent);
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // A failure here is swallowed, and the indicator below still shows the requested
                // percentage.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            } catch (Exception e) {
            }
            gestureLayer.setVolumeAreaInfo((int) (targetPercent * 100));

            volumeLevel = targetPercent;
        }

        @Override
        public void onVolumeEnd(MotionEvent event){
            messageHandler.handleMessage(10069, null, null);
            PlayerCallBackData callback = playerController.getCallBackData();
            float startVolume = volumeBase;
            // The finish value is whatever the last onVolumeChange stored; onVolumeStart does not
            // reset volumeLevel.
            float endVolume = volumeLevel;
            if (callback != null) {
                HashMap<String, String> map = VideoStatReporter.buildPlayerParams(callback);
                map.put("start", String.valueOf(startVolume));
                map.put("finish", String.valueOf(endVolume));
                StatAgent.trackCustomEvent(19999, VideoStatKeys.ScreenDragVoice, map);
            }
        }

        @Override
        public void onSingleTapRight() {
            MessageData data = MessageData.obtain();
            // Sends message 10000 with the side under key 17; onDoubleTapLeft sends the same
            // message tagged "left".
            data.put(17, "right");
            messageHandler.handleMessage(10000, data, null);
        }

        @Override
        public void onDoubleTapLeft(){
            MessageData data = MessageData.obtain();
            data.put(17, "left");
            messageHandler.handleMessage(10000, data, null);
        }

        @Override
        public void onDoubleTapRight() {
            // A double tap on the right behaves exactly like a double tap in the center.
            onDoubleTapCenter();
        }

        @Override
        public void onDoubleTapCenter() {
            // The play toggle message goes out first, and the PlayStatus used for the "act" stat
            // is read only afterwards.
            messageHandler.handleMessage(10021, null, null);
            PlayStatReporter.reportPlayToggle(playerController.getCallBackData());
            boolean isPlay = ((MediaPlayerState) playerController.getState()).getStateOf(MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Playing;
            PlayerCallBackData callback = playerController.getCallBackData();
            String act = isPlay ? "play" : "pause";
            if (callback != null) {
                HashMap<String, String> map = VideoStatReporter.buildPlayerParams(callback);
                map.put("act", act);
                StatAgent.trackEvent(VideoStatKeys.ScreenDoubleClick, map);
            }
        }

        @Override
        public void onSwitchScaleMode() {
            // Cycles the scale mode: FIT goes to FIT_WITH_STRETCH, FIT_WITH_STRETCH goes to
            // FIT_WITH_CROPPING, and any other mode returns to FIT. The stat reports the mode
            // being left.
            VideoConstant.VideoScaleMode currentMode = playerController.getCallBackData().getScaleMode();
            MessageData data = MessageData.obtain();
            VideoConstant.VideoScaleMode nextMode = VideoConstant.VideoScaleMode.FIT;
            if (currentMode == nextMode) {
                nextMode = VideoConstant.VideoScaleMode.FIT_WITH_STRETCH;
            } else if (currentMode == VideoConstant.VideoScaleMode.FIT_WITH_STRETCH) {
                nextMode = VideoConstant.VideoScaleMode.FIT_WITH_CROPPING;
            }
            data.put(16, nextMode);
            messageHandler.handleMessage(10301, data, null);
            data.recycle();
            VideoStatReporter.reportScaleMode(playerController.getCallBackData(), currentMode, "touch");
        }

        @Override
        public void onSeekStart() {
            // Resets both values first, so on non-local playback they stay -1 and onSeekDelta
            // ignores the drag.
            seekStart = -1;
            seekPosition = -1;
            PlayerCallBackData playerCallBack = playerController.getCallBackData();
            if (playerCallBack != null && playerCallBack.isLocalPlayback()) {
                messageHandler.handleMessage(10064, null, null);
                seekStart = playerCallBack.getPlayPosition();
                seekPosition = seekStart;

            }

        }

        @Override
        public void onSeekDelta(float deltaRatio) {
            PlayerCallBackData playerCallBack = playerController.getCallBackData();
            if (seekPosition == -1 || playerCallBack == null) {
                return;
            }

            int seekDiff;

            // Converts the duration from seconds to milliseconds, which is the unit of the play
            // position.
            int totalCloudDuration = playerCallBack.getDurationSec() * 1000;

            // With the optimization on, deltaRatio is a fraction of the whole duration and videos
            // under 90 s move three times faster; for example 0.1 of 60000 gives 6000, tripled to
            // 18000.
            if (GestureDispatcher.isSeekOptEnabled()) {
                seekDiff = (int) (deltaRatio * totalCloudDuration);
                if (totalCloudDuration < 90 * 1000)
                    seekDiff *= 3;
            } else {
                seekDiff = (int) (deltaRatio / 120f * duration);
            }

            // Clamps the target to 0..duration; for example position 55000 plus 18000 on a 60000
            // ms video is cut to a diff of 5000.
            if (seekPosition + seekDiff >= totalCloudDuration) {
                seekDiff = totalCloudDuration - seekPosition;
            } else if (seekPosition + seekDiff <= 0) {
                seekDiff = -seekPosition;
            }

            seekTarget = seekPosition + seekDiff;
            // Each delta is applied to the running position, so the deltas are incremental rather
            // than measured from seekStart.
            seekPosition = seekTarget;

            // Ready is true only when the target lies ahead of the point where the seek started.
            playerCallBack.setReady(seekTarget > seekStart);

            playerCallBack.setExternalSeekPosition(seekTarget);

        }

        @Override
        public void onLongPressEnd() {
            // Sends message 10209 with the saved speed to restore it, then clears pendingConfig so
            // a second end call does nothing.
            if(this.pendingConfig != null) {
                MessageData data = MessageData.obtain();
                data.put(16, pendingConfig);
                data.put(26, true);
                messageHandler.handleMessage(10209, data, null);
                messageHandler.handleMessage(10069, null, null);
                this.pendingConfig = null;
            }
        }

        @Override
        public void onLongPress() {
            PlayerCallBackData callback = playerController.getCallBackData();
            // Player type 100016 counts as live, and a live player gets no long-press speed-up.
            boolean isLiveMode = (callback != null && callback.getPlayerType() == 100016);
            if (!(VideoUtil.isPlaySpeedEnabled() && !isLiveMode)) {
                return;
            }
            // The current speed is saved before the speed-up is applied, so it can be restored
            // when the long press ends.
            PlaySpeedConfig current = playerController.getCallBackData().getResolutionListener();
            boolean isPlaying = ((MediaPlayerState) playerController.getState()).getStateOf(MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Playing;
            PlaySpeedConfig longPressConfig = PlaySpeedConfig.DOUBLE;
            String longPressRate = "2";
            // Uses 2x by default; when the maximum speed reaches at least FIVE_X, the configured
            // long-press speed and its label are used instead.
            if(VideoUtil.getMaxPlaySpeed() >= PlaySpeedConfig.FIVE_X.getSpeedValue()) {
                longPressConfig = VideoUtil.getLongPressSpeedState();
                longPressRate = longPressConfig.getLabel();
            }
            // Only a playing video whose speed differs from the long-press speed is changed;
            // otherwise pendingConfig stays null and onLongPressEnd has nothing to undo.
            if(!longPressConfig.isSameSpeed(current) && isPlaying) {
                this.pendingConfig = current;
                messageHandler.handleMessage(10061, null, null);
                MessageData data = MessageData.obtain();
                data.put(16, longPressConfig);
                data.put(26, true);
                messageHandler.handleMessage(10209, data, null);
                gestureLayer.hideHints();
                gestureLayer.setSpeedForwardInfo(String.format(ResourceUtil.getString(R.string.video_long_press_forward_tips), longPressRate));

                PlayerCallBackData callBackData = playerController.getCallBackData();
                // By this point the speed change is already applied, so a null callback here skips
                // only the statistic.
                if (callBackData == null) {
                    return;
                }
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(callBackData);
                StatAgent.trackEvent(VideoStatKeys.ScreenLongPress, params);
            }
        }

        @Override
        public void onZoom(float cx, float cy, float scale, int direction, float offsetX, float offsetY) {
            MessageData messageData = MessageData.obtain();
            // Sends the center and scale under key 16 as message 10308, then the direction and
            // offsets as message 10310, with each payload recycled after its call.
            messageData.put(16, new Object[] { cx, cy, scale });
            messageHandler.handleMessage(10308, messageData, null);
            messageData.recycle();
            messageData = MessageData.obtain();
            messageData.put(16, new Object[] { direction, offsetX, offsetY });
            messageHandler.handleMessage(10310, messageData, null);
            messageData.recycle();
        }

        @Override
        public void onZoomEnd(MotionEvent e) {
            MessageData data = null;
            // Ends a seek: a pending target is passed under key 10 with message 10069, the seek is
            // reported, and all three seek fields are reset to -1.
            if (seekTarget != -1) {
                data = MessageData.obtain();
                data.put(10, seekTarget);
            }
            messageHandler.handleMessage(10069, data, null);
            VideoStatReporter.reportSeekGesture(playerController.getCallBackData(), seekStart, seekTarget);
            seekStart = -1;
            seekTarget = -1;
            seekPosition = -1;
        }

        @Override
        public void onZoomRelease() {
            // Syncs the layer's operater with the callback's current resize ratio, the values
            // returned by getVolume and getBrightness, and the angle, skipping each step if no
            // operater is set.
            GestureOperaterLayer layer = gestureLayer;
            float scale = playerController.getCallBackData().getResizeRatio();
            if(layer.operater != null) {
                layer.operater.setScale(scale, 3f, 0.1f);
            }
            layer = gestureLayer;
            float currentOffsetX = playerController.getCallBackData().getVolume();
            float currentOffsetY = playerController.getCallBackData().getBrightness();
            if(layer.operater != null) {
                layer.operater.setCenter(currentOffsetX, currentOffsetY);
            }
            layer = gestureLayer;
            float direction = playerController.getCallBackData().getAngle();
            if(layer.operater != null) {
                layer.operater.setRotationOffset(direction);
            }
            lastRotation = playerController.getCallBackData().getAngle();
        }

        @Override
        public void onZoomStart() {
            if (gestureLayer != null) {
                int width = gestureLayer.getWidth();
                int height = gestureLayer.getHeight();

                float scale = playerController.getCallBackData().getResizeRatio();
                float originDirection = playerController.getCallBackData().getAngle();
                float originOffsetX = playerController.getCallBackData().getVolume();
                float originOffsetY = playerController.getCallBackData().getBrightness();

                float direction = originDirection;
                float targetOffsetX = originOffsetX;
                float targetOffsetY = originOffsetY;
                float compatibleDirection;
                if (direction < 0) {
                    // Adding ten full turns before the modulo brings angles down to -3600 into
                    // 0..360; for example -30 becomes 3570, and 3570 % 360 = 330.
                    direction += 360 * 10;
                }
                direction = direction % 360;
                // Snaps to the nearest quarter turn. An exact 0 falls through to the else branch
                // and stays unchanged; 360 is kept as 360, which is still a multiple of 180.
                if (direction > 0 && direction <= 45) {
                    compatibleDirection = 0;
                } else if ((direction > 45 && direction <= 90) || (direction > 90 && direction <= 135)) {
                    compatibleDirection = 90;
                } else if ((direction > 135 && direction <= 180) || (direction > 180 && direction <= 225)) {
                    compatibleDirection = 180;
                } else if ((direction > 225 && direction <= 270) || (direction > 270 && direction <= 315)) {
                    compatibleDirection = 270;
                } else if ((direction > 315 && direction <= 360)) {
                    compatibleDirection = 360;
                } else {
                    compatibleDirection = direction;
                }

                // At quarter turns that are multiples of 180, the video axes match the view. If
                // the scaled content is smaller than the view it is centered; otherwise the offset
                // is clamped so no gap shows. For example, width 1000 at scale 1.5 allows offsetX
                // in -500..0, so 100 becomes 0 and -700 becomes -500. At scale 0.8 the offset is
                // set to 100.
                if (compatibleDirection % 180 == 0) {
                    float horizontalError = width * (scale - 1);
                    float verticalError = (scale - 1) * height;

                    if (verticalError < 0) {
                        targetOffsetY = height * (1 - scale) / 2;
                    } else {
                        if (originOffsetY > 0) {
                            targetOffsetY = 0;
                        } else if (originOffsetY < -verticalError) {
                            targetOffsetY = -verticalError;
                        }
                    }

                    if (horizontalError < 0) {
                        targetOffsetX = width * (1 - scale) / 2;
                    } else {
                        if (originOffsetX > 0) {
                            targetOffsetX = 0;
                        } else if (originOffsetX < -horizontalError) {
                            targetOffsetX = -horizontalError;
                        }
                    }
                } else {
                    // At 90 or 270 degrees, width and height swap roles and the bounds are shifted
                    // by half the size difference, computed with integer division. For example
                    // width 2000, height 1000 and scale 1 give an X error of -1000, so X is set to
                    // 0, and they clamp Y to -500..500.
                    float horizontalError = height * scale - width;
                    float verticalError = width * scale - height;

                    int diff = (width - height);
                    float horizontalOffset = diff / 2 * scale;
                    float verticalOffset = -diff / 2 * scale;

                    if (horizontalError < 0) {
                        targetOffsetX = width * (1 - scale) / 2;
                    } else {
                        if (originOffsetX > -horizontalOffset) {
                            targetOffsetX = -horizontalOffset;
                        } else if (originOffsetX < -horizontalOffset - horizontalError) {
                            targetOffsetX = -horizontalOffset - horizontalError;
                        }
                    }

                    if (verticalError < 0) {
                        targetOffsetY = height * (1 - scale) / 2;
                    } else {
                        if (originOffsetY > -verticalOffset) {
                            targetOffsetY = -verticalOffset;
                        } else if (originOffsetY < -verticalError - verticalOffset) {
                            targetOffsetY = -verticalError - verticalOffset;
                        }
                    }
                }

                // Animates from 0 to 1 over 150 ms. The targets are passed as the listener's start
                // values and the origins as its end values, so the offset runs from the origin to
                // the target and the angle from the normalized direction to the snapped one.
                rotationAnimator = ValueAnimator.ofFloat(0f, 1f);
                rotationAnimator.setDuration(150);
                rotationAnimator.addUpdateListener(new FitAnimationListener(GestureManipulator.this, targetOffsetX, originOffsetX, targetOffsetY, originOffsetY, scale, compatibleDirection, direction));

                rotationAnimator.start();

                // 播放器参数统计
                PlayerCallBackData callback = playerController.getCallBackData();
                HashMap<String, String> map;
                if (callback != null) {
                    map = VideoStatReporter.buildPlayerParams(callback);
                } else {
                    map = VideoStatReporter.buildBaseParams();
                }
                try {
                    // For example a scale of 1.5 is reported as "150.0%".
                    String screenSize = (scale * 100f) + "%";
                    map.put("screensize", screenSize);
                } catch (Exception ex) {
                    // do nothing
                }
                StatAgent.trackCustomEvent(19999, VideoStatKeys.TouchSizeChange, map);
                PlayerCallBackData callback2 = playerController.getCallBackData();
                // Compares the snapped angle with the one saved by onZoomRelease; 270 against -90
                // differs by 360, so it is reported as "0".
                boolean rotate = Math.abs(compatibleDirection - lastRotation) % 360 != 0;
                if (callback2 != null) {
                    map = VideoStatReporter.buildPlayerParams(callback2);
                } else {
                    map = VideoStatReporter.buildBaseParams();
                }
                map.put("rotate", rotate ? "1" : "0");
                StatAgent.trackCustomEvent(19999, VideoStatKeys.TouchRotate, map);
            }
            // These final messages and the resize report run even when gestureLayer is null.
            messageHandler.handleMessage(10312, null, null);
            PlayerCallBackData callBackData = playerController.getCallBackData();
            VideoStatReporter.reportResizeMode(callBackData, callBackData.getResizeMode(), "touch");
        }

        @Override
        public void onStateChanged(GestureDispatcher.GestureState newGestureState, GestureDispatcher.GestureState previousGestureState) {
        	// Controls are locked while the dispatcher is in TapState and unlocked as soon as it
        	// leaves that state.
        	if(newGestureState instanceof GestureDispatcher.TapState) {
				playerController.getCallBackData().setControlsLocked(true);
			} else if(previousGestureState instanceof GestureDispatcher.TapState) {
        		playerController.getCallBackData().setControlsLocked(false);
			}
        }
    };

    @Override
    public void onCreate() {
        gestureLayer.create();
    }

    @Override
    public View getView() {
        return gestureLayer;
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    protected void collectStates(List<Class<?>> stateTypes) {
        // Subscribes only to GestureStatus, which drives the indicator states registered below.
        stateTypes.add(MediaPlayerStateData.GestureStatus.class);
    }


    @Override
    protected void onStateDataReady(MediaPlayerStateData<IndicatorState> stateData) {
        // Each excludeStates call is followed by addState, pairing Idle, LightChange,
        // VolumeChange, SeekChange and LongPress in that order with types 0 through 4, which the
        // listener's switch reads.
        stateData.allowStates(ViewId.FULL_GESTURE_CONTAINER.getId());
        stateData.excludeStates(MediaPlayerStateData.GestureStatus.Idle.value());
        stateData.addState(new IndicatorState(0, null));
        stateData.excludeStates(MediaPlayerStateData.GestureStatus.LightChange.value());
        stateData.addState(new IndicatorState(1, null));
        stateData.excludeStates(MediaPlayerStateData.GestureStatus.VolumeChange.value());
        stateData.addState(new IndicatorState(2, null));
        stateData.excludeStates(MediaPlayerStateData.GestureStatus.SeekChange.value());
        stateData.addState(new IndicatorState(3, null));
        stateData.excludeStates(MediaPlayerStateData.GestureStatus.LongPress.value());
        stateData.addState(new IndicatorState(4, null));
        stateData.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int viewId, Object state) {
                IndicatorState indicatorState = (IndicatorState) state;
                switch (ViewId.valueOf(viewId)) {
                    case FULL_GESTURE_CONTAINER: {
                        // Types 3 and 4 match no case here, so they leave the hints unchanged.
                        switch (indicatorState.type) {
                            case 1: {
                                // Brightness passes false, which places the hint from the right
                                // edge; volume below passes true, which places it from the left
                                // edge.
                                gestureLayer.showLightHint(computeIndicatorOffset(false));
                                break;
                            }
                            case 2: {
                                gestureLayer.showVolumeHint(computeIndicatorOffset(true));
                                break;
                            }
                            case 0: {
                                gestureLayer.hideHints();
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Returns a horizontal position for a hint. A true argument gives a margin from the left, and
     * false gives the measured width minus a margin and the right padding. The 72 dp margin
     * replaces the 20 dp one where a hover panel occupies that side; in portrait the right side
     * uses 72 dp unless hover is off. For example, at 3x density in landscape with no hover on the
     * right, a 1080 px layer gives 1080 - 60 - paddingRight.
     */
    private int computeIndicatorOffset(boolean leftOrRight) {
        int smallMargin = (int) ResourceUtil.dpToPx(context, 20f);
        int bigMargin = (int) ResourceUtil.dpToPx(context, 72f);
        boolean screenPortrait = ScreenMetrics.INSTANCE.isScreenPortrait((Activity) context);
        boolean hoverOnRight = ((MediaPlayerState) playerController.getState()).getStateOf(MediaPlayerStateData.HoverStatus.class) == MediaPlayerStateData.HoverStatus.HoverOnRight;
        boolean hoverOnLeft = ((MediaPlayerState) playerController.getState()).getStateOf(MediaPlayerStateData.HoverStatus.class) == MediaPlayerStateData.HoverStatus.HoverOnLeft;
        boolean hoverOff = ((MediaPlayerState) playerController.getState()).getStateOf(MediaPlayerStateData.HoverStatus.class) == MediaPlayerStateData.HoverStatus.HoverOff;

        if (screenPortrait) {
            if(leftOrRight){
                return smallMargin + gestureLayer.getPaddingRight();
            } else if (hoverOff) {
                return gestureLayer.getMeasuredWidth() - smallMargin - gestureLayer.getPaddingRight();
            } else {
                return gestureLayer.getMeasuredWidth() - bigMargin - gestureLayer.getPaddingRight();
            }
        } else {
            if (leftOrRight) {
                if(hoverOnLeft){
                    return bigMargin + gestureLayer.getPaddingLeft();
                }else{
                    return smallMargin + gestureLayer.getPaddingLeft();
                }
            } else if (hoverOnRight) {
                return gestureLayer.getMeasuredWidth() - bigMargin - gestureLayer.getPaddingRight();
            } else {
                return gestureLayer.getMeasuredWidth() - smallMargin - gestureLayer.getPaddingRight();
            }
        }
    }

    public static class IndicatorState {
        /**
         * Only the type number is kept; it selects the hint action in the state listener.
         */
        public int type;

        public IndicatorState(int type, Drawable drawable) {
            this.type = type;
        }
    }
}
