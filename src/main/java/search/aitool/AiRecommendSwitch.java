/*
 * Decides whether AI tool recommendations show. It returns false whenever the search AI tool
 * feature is off, and otherwise returns the search_show_ai_tool_recommend setting, read with true
 * as its default.
 */
package search.aitool;

import com.alrivik.feature.searchpage.cms.SearchFeatureConfig;

import settings.SettingsManager;

/**
 * @Description: ai工具推荐开关，AI工具功能开启且 search_show_ai_tool_recommend 为 true 时展示 ai 工具推荐
 */
public class AiRecommendSwitch {

    public static boolean isAiToolRecommendEnabled() {
        boolean enableSearchAi = SearchFeatureConfig.getInstance().isAiToolEnabled();
        if (!enableSearchAi) {
            return false;
        }
        return SettingsManager.getInstance().getBoolean("search_show_ai_tool_recommend", true);
    }
}
