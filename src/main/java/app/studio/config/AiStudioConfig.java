/*
 * Singleton holding two feature switches read from the CMS parameter service when the class is
 * first loaded, each defaulting to false when no parameter is set.
 */
package app.studio.config;

import com.bririlin.kmp.base.cms.CMSService;

import org.jetbrains.annotations.NotNull;

public final class AiStudioConfig {
    @NotNull
    public static final AiStudioConfig instance = new AiStudioConfig();
    private static final boolean editEntryEnabled;
    private static final boolean recommendEntryEnabled;

    public final boolean isEditEntryEnabled() {
        return editEntryEnabled;
    }

    public final boolean isRecommendEntryEnabled() {
        return recommendEntryEnabled;
    }

    private AiStudioConfig() {

    }

    static {
        // Runs once per class load; both fields are static final, so later parameter changes are
        // not seen until the process restarts.
        CMSService service = CMSService.INSTANCE;
        Boolean defaultValue = Boolean.FALSE;
        editEntryEnabled = service.getParamBoolean("ai_studio_enable_show_edit_entry", defaultValue);
        recommendEntryEnabled = service.getParamBoolean("ai_studio_enable_show_recommend_entry", defaultValue);
    }
}
