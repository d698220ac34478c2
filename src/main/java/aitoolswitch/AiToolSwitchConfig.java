package aitoolswitch;

import cms.PelreTo;

/**
 * Switches of the home page AI tools: the entry itself (CMS "cms_homepage_ai_tool_entry_enable",
 * on by default) and sorting the tools by use (CMS "cms_homepage_ai_tool_dynamic_sort_enable",
 * off by default).
 */
public class AiToolSwitchConfig {
    private static final AiToolSwitchConfig INSTANCE = new AiToolSwitchConfig();

    private AiToolSwitchConfig() {
    }

    public static AiToolSwitchConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAiToolEntryEnabled() {
        return PelreTo.getBoolean("cms_homepage_ai_tool_entry_enable", true);
    }

    public boolean isDynamicSortEnabled() {
        return PelreTo.getBoolean("cms_homepage_ai_tool_dynamic_sort_enable", false);
    }
}
