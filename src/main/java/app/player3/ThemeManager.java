/*
 * Chooses the video player's seek bar style from a process-wide singleton. The constructor builds
 * a default style, a cinema style that shares the default images but uses the NEW colors, and an
 * atmosphere style when an atmosphere config exists. resolveStyle returns one of these according
 * to the player data.
 */
package app.player3;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.atmosphere.AtmosphereConfigData;
import com.alrivik.feature.video.player.PlayerCallBackData;

import video.anchor.SeekbarStyle;
import video.atmosphere.AtmosphereConfigManager;

public class ThemeManager {

    private final SeekbarStyle defaultStyle = new SeekbarStyle();
    private final SeekbarStyle cinemaStyle = new SeekbarStyle();

    /**
     * Stays null when no atmosphere config was available at construction; this class never
     * rebuilds it later.
     */
    private SeekbarStyle atmosphereStyle;

    public static ThemeManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private ThemeManager() {
        defaultStyle.thumbImage = PlayerStyleConstants.SEEKBAR_THUMB_DRAWABLE;
        defaultStyle.indicatorImage = PlayerStyleConstants.SEEKBAR_INDICATOR_READ_DRAWABLE;
        defaultStyle.thumbColor = PlayerStyleConstants.SEEKBAR_THUMB_COLOR_DEFAULT;
        defaultStyle.indicatorColor = PlayerStyleConstants.SEEKBAR_INDICATOR_COLOR_DEFAULT;
        defaultStyle.trackColor = PlayerStyleConstants.SEEKBAR_TRACK_COLOR_DEFAULT;

        cinemaStyle.thumbImage = defaultStyle.thumbImage;
        cinemaStyle.indicatorImage = defaultStyle.indicatorImage;
        cinemaStyle.thumbColor = PlayerStyleConstants.SEEKBAR_THUMB_COLOR_NEW;
        cinemaStyle.indicatorColor = PlayerStyleConstants.SEEKBAR_INDICATOR_COLOR_NEW;

        AtmosphereConfigData configData = AtmosphereConfigManager.getInstance().getConfig();
        if (configData != null) {
            atmosphereStyle = new SeekbarStyle();
            atmosphereStyle.name = configData.seekbar_thumb_path;
            atmosphereStyle.thumbColor = configData.seekbar_bg_left;
            atmosphereStyle.indicatorColor = configData.seekbar_bg_right;
        }
    }

    /**
     * @param playerCallBackData 播放器数据，可为空
     */
    public SeekbarStyle resolveStyle(PlayerCallBackData playerCallBackData) {

        //初始化返回值
        SeekbarStyle result = new SeekbarStyle();

        //准备默认风格
        final SeekbarStyle defaultStyle = this.defaultStyle;

        // For a live source, SVIP or ZVIP members get the default style and everyone else gets the
        // cinema style. Callers receive the shared instances, so changing their fields alters
        // later results.
        if (playerCallBackData != null && playerCallBackData.isLiveSource()) {
            if (MemberModel.getInstance().isSvipOrZVip()){
                return defaultStyle;
            }
            return cinemaStyle;
        } else {
            // For non-live or null data, a speed-up fallback forces the default style. Otherwise
            // the atmosphere style wins when it is configured.
            if (playerCallBackData != null && playerCallBackData.isSpeedUpFallback()) {
                return defaultStyle;
            } else {
                if (atmosphereStyle != null) {
                    return atmosphereStyle;
                }
            }
        }

        // Reached only for non-live, non-fallback playback with no atmosphere style. It returns a
        // fresh SeekbarStyle with no fields set here.
        return result;
    }


    /**
     * Class initialization builds the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final ThemeManager instance = new ThemeManager();

        static ThemeManager getInstance() {
            return SingletonHolder.instance;
        }
    }

}
