package speed;

import app.video.VideoUtil;

import com.alrivik.feature.video.player.PlaySpeedConfig;

/**
 * The user's long-press play speed setting, as the video settings store it (see
 * VideoUtil.getLongPressSpeedState: the saved float, the migrated legacy code, or 3x).
 */
public final class PlaySpeedSettings {
    private PlaySpeedSettings() {
    }

    public static PlaySpeedConfig getLongPressSpeed() {
        return VideoUtil.getLongPressSpeedState();
    }

    public static float getLongPressSpeedValue() {
        return getLongPressSpeed().getSpeed();
    }
}
