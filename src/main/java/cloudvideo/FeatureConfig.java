package cloudvideo;

import com.MelvaLor.Apollo.MediaPlayer;

import app.context2.AppContextHolder;

/**
 * The player's feature switches for cloud video: a switch is on when the player's global option
 * under that key reads "1" (the same reading app.video.VideoUtil.isGlobalOptionEnabled does).
 */
public final class FeatureConfig {
    public static final FeatureConfig instance = new FeatureConfig();

    private FeatureConfig() {
    }

    public static FeatureConfig getInstance() {
        return instance;
    }

    public boolean isEnabled(String key) {
        return "1".equals(MediaPlayer.getGlobalOption(AppContextHolder.getAppId(), key));
    }
}
