package videoutil;

import com.uc.sdk.cms.CMSService;

/**
 * Switch that forces the player's speed-up entry to show for every video, read from the CMS
 * parameter "video_speed_up_force_show" ("1" turns it on).
 */
public class SpeedUpSwitch {
    private static final String KEY_FORCE_SHOW = "video_speed_up_force_show";

    private static final class Holder {
        private static final SpeedUpSwitch INSTANCE = new SpeedUpSwitch();
    }

    public static SpeedUpSwitch getInstance() {
        return Holder.INSTANCE;
    }

    private SpeedUpSwitch() {
    }

    public boolean isForceShow() {
        return "1".equals(CMSService.getInstance().getParamConfig(KEY_FORCE_SHOW, "0"));
    }
}
