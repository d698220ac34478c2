package app.aisearch;

import app.prefs2.PrefsUtil;

/**
 * Whether AI search is offered where the user is: the location-based switch that
 * InitCmsResUpdateTask stores from the CMS key "cms_lbs_ai_search_switch". On until the CMS turns
 * it off, like the other AI search CMS switches.
 */
public class AISearchAvailability {

    private static final String KEY_LBS_AI_SEARCH_SWITCH = "cms_lbs_ai_search_switch";

    private static final AISearchAvailability INSTANCE = new AISearchAvailability();

    public static AISearchAvailability getInstance() {
        return INSTANCE;
    }

    private AISearchAvailability() {
    }

    public boolean isAvailable() {
        return PrefsUtil.getBoolean(KEY_LBS_AI_SEARCH_SWITCH, true);
    }
}
