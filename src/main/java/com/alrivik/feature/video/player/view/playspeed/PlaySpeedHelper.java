/*
 * Converts play speeds to and from slider levels counted in tenths above SPEED_0 and steps a speed
 * by one level within the device maximum, which is capped at SPEED_8. It also reads the remote
 * payment switch and tells the normal preset speeds apart from all others.
 */
package com.alrivik.feature.video.player.view.playspeed;

import com.alrivik.feature.video.player.PlaySpeedConfig;

import cms.PelreTo;

import app.video.VideoUtil;

/*
 * 播放倍速设置面板的帮助类
 */
public class PlaySpeedHelper {
    public static int sInitState;

    public static final int DEFAULT_MODE = 0;

    /**
     * SPEED_0's speed times ten, truncated. indexFromSpeed subtracts it and speedFromIndex adds it
     * back.
     */
    private static final int indexOffset = (int) (PlaySpeedConfig.SPEED_0.getSpeed() * 10);

    /**
     *  播放速度列表 记录和上报使用到的信息
     */
    public static class PlaySpeedStatData {

        public PlaySpeedConfig initialSpeed;
        public PlaySpeedConfig selectedSpeed;

        /// touch　长按调节按钮; click 点击倍速项; slide 滑动进度条
        public String source;
    }

    /**
     * Takes the device maximum from VideoUtil and caps it at SPEED_8. Below that, the raw value is
     * wrapped in a new PlaySpeedConfig.
     */
    public static PlaySpeedConfig getAvailableMaxSpeed() {
        float sysSpeed = VideoUtil.getMaxPlaySpeed();
        PlaySpeedConfig maxSpeed = new PlaySpeedConfig(sysSpeed);
        if (sysSpeed >= PlaySpeedConfig.SPEED_8.getSpeed()) {
            maxSpeed = PlaySpeedConfig.SPEED_8;
        }
        return maxSpeed;
    }

    public static PlaySpeedConfig speedFromIndex(int index) {
        // For example, with offset k, index 3 gives (3 + k) / 10, which is 0.3 above SPEED_0.
        float speed = (index + indexOffset) / 10.0f;
        return new PlaySpeedConfig(speed);
    }

    public static int indexFromSpeed(float speed) {
        // Rounds to the nearest tenth, so float error such as 1.2999 still maps to 1.3.
        int index = Math.round(speed * 10 - indexOffset);
        return index;
    }

    public static int getMaxIndex() {
        float speed = getAvailableMaxSpeed().getSpeed() * 10;
        // The cast truncates toward zero, whereas indexFromSpeed rounds.
        int index = (int) (speed - indexOffset);
        return index;
    }

    public static PlaySpeedConfig stepSpeed(PlaySpeedConfig currentSpeed, boolean isAdd) {
        int index = indexFromSpeed(currentSpeed.getSpeed());
        if (isAdd) {
            index += 1;
        } else {
            index -= 1;
        }
        // Clamped to [0, getMaxIndex()], so a step at either end returns the same speed again.
        index = Math.max(0, Math.min(getMaxIndex(), index));
        return speedFromIndex(index);
    }

    public static boolean isPaymentEnabled() {
        // A remote flag that reads as false when unset.
        return PelreTo.getBoolean("play_speed_payment_enable", false);
    }

    public static boolean isCustomSpeed(PlaySpeedConfig speed) {
        PlaySpeedConfig[] normalModes = new PlaySpeedConfig[]{
                PlaySpeedConfig.SPEED_0,
                PlaySpeedConfig.SPEED_1,
                PlaySpeedConfig.SPEED_2,
                PlaySpeedConfig.SPEED_3,
                PlaySpeedConfig.SPEED_4,
                PlaySpeedConfig.SPEED_5,
                PlaySpeedConfig.SPEED_6
        };
        PlaySpeedConfig[] modes = normalModes;
        int length = modes.length;

        for(int i = 0; i < length; ++i) {
            PlaySpeedConfig mode = modes[i];
            // Exact float equality against SPEED_0..SPEED_6. Any other value, including speeds
            // that are not presets, counts as custom.
            if (mode.getSpeed() == speed.getSpeed()) {
                return false;
            }
        }
        return true;
    }


}
