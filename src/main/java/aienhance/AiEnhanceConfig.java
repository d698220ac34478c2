package aienhance;

import com.uc.sdk.cms.CMSService;

/**
 * CMS switches of the AI enhance (AI resolution) feature as read by the player tip layer.
 */
public class AiEnhanceConfig {

    private static class Holder {
        static final AiEnhanceConfig INSTANCE = new AiEnhanceConfig();
    }

    public static AiEnhanceConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Whether the "free trial" tip of AI resolution may be shown in the fullscreen player.
     */
    public boolean isFreeTipEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("video_ai_enhance_free_tip_enable", "1"));
    }
}
