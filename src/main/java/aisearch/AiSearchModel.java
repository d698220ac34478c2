package aisearch;

import searchmode.SearchModeUtil;

/**
 * Search modes of the AI search box by tool id.
 */
public final class AiSearchModel {

    private AiSearchModel() {
    }

    /**
     * Whether the tool id is a deep-think mode: any tool other than the plain AI search (the same
     * test AbsHomeSearchBar.isDeepThink makes for the box's current tool).
     */
    public static boolean isDeepThinkToolId(String toolId) {
        return !SearchModeUtil.isNormalMode(toolId);
    }
}
