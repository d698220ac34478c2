package switches;

import com.uc.sdk.cms.CMSService;

/**
 * Remote switch for the AI picture tools' "original size" output: when on, a result asked for at
 * origin size keeps the source picture's size.
 */
public final class AiPicSwitch {
    private static final String KEY_ORIGIN_SIZE_ENABLE = "ai_pic_origin_size_enable";

    private AiPicSwitch() {
    }

    public static boolean isEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(KEY_ORIGIN_SIZE_ENABLE, "0"));
    }

    /** Same as {@link #isEnabled()}. */
    public static boolean isOriginSizeEnabled() {
        return isEnabled();
    }
}
