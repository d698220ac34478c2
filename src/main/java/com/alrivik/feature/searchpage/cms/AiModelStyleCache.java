/*
 * Keeps one shared AiModelStyleConfig cache, built by handing the config class and the key
 * cms_search_page_ai_search_model_type to AbstractPelreToCache. The static initializer creates the
 * instance and then runs checkConfig once. Each time the superclass calls onDataApplied,
 * checkConfig runs again against the developer settings.
 */
package com.alrivik.feature.searchpage.cms;

import com.alrivik.feature.setting.developer.customize.SearchPageDevConfig;

import org.jetbrains.annotations.NotNull;

public final class AiModelStyleCache extends AbstractPelreToCache<AiModelStyleConfig> {
    @NotNull
    public static final AiModelStyleCache INSTANCE;

    private AiModelStyleCache() {
        super(AiModelStyleConfig.class, "cms_search_page_ai_search_model_type");
    }

    static {
        AiModelStyleCache aiModelStyleCache;
        INSTANCE = aiModelStyleCache = new AiModelStyleCache();
        // Runs after INSTANCE is assigned, so checkConfig sees whatever the superclass constructor
        // has already placed in data.
        aiModelStyleCache.checkConfig();
    }

    /**
     * Reads the style when the developer AI model style is 0, and the light tool id when the light
     * style tool setting is not 1. A null data skips each read.
     */
    private final void checkConfig() {
        SearchPageDevConfig searchPageDevConfig = SearchPageDevConfig.INSTANCE;
        if (searchPageDevConfig.getAiModelStyle() == 0) {
            AiModelStyleConfig aiModelStyleConfig = this.data;
            if (aiModelStyleConfig != null) {
                aiModelStyleConfig.getStyle();
            }
        }
        if (searchPageDevConfig.getLightStyleTool() != 1) {
            AiModelStyleConfig aiModelStyleConfig2 = this.data;
            if (aiModelStyleConfig2 != null) {
                aiModelStyleConfig2.getLightToolId();
            }
        }
    }

    @Override // com.alrivik.feature.searchpage.cms.AbstractPelreToCache
    protected void onDataApplied() {
        checkConfig();
    }
}
