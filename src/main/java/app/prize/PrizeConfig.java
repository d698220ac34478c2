package app.prize;

import android.text.TextUtils;

import com.alrivik.business.us.cd.CDParamsService;

/**
 * Switch of the prizes entry, read from the CD params; a non-empty scene asks for that scene's
 * switch, which falls back to the general one.
 */
public final class PrizeConfig {
    private static final String KEY_PRIZE_SWITCH = "prize_enable_switch";

    private PrizeConfig() {
    }

    public static boolean isPrizeEnabled(String scene) {
        boolean enabled = CDParamsService.getInstance().getBoolean(KEY_PRIZE_SWITCH, true);
        if (TextUtils.isEmpty(scene)) {
            return enabled;
        }
        return CDParamsService.getInstance().getBoolean(KEY_PRIZE_SWITCH + "_" + scene, enabled);
    }
}
