/*
 * Picks the placeholder text for the search input bar. Hints stored with putHint come first, then
 * CMS tool or model config, then string resources. The cache is a plain HashMap keyed by model id,
 * and clearCache empties it. Each getter has its own fallback chain.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.ai.search.SearchPageModel;

import java.util.HashMap;
import java.util.Map;

public class SearchHintTextProvider {

    /**
     * In getHint, getDeepThinkHint and getDefaultHint, a key mapped to null still counts as cached
     * and yields null; in resolveHint, a null or empty value falls through to the config lookups.
     */
    private final Map<String, String> hintCache = new HashMap<>();

    private static class SearchHintHolder {
        static SearchHintTextProvider INSTANCE = new SearchHintTextProvider();
    }

    public static SearchHintTextProvider getInstance() {
        return SearchHintHolder.INSTANCE;
    }

    /**
     * On a cache miss modelId is not used: the current model's placeholder is returned as is, even
     * when null or empty.
     */
    public String getHint(String modelId) {
        if (hintCache.containsKey(modelId)) {
            return hintCache.get(modelId);
        }
        AiSearchModelConfig.AiModelItem modelItem = SearchPageModel.INSTANCE.getCurrentModel();
        if (modelItem != null) {
            return modelItem.inputBarPlaceholder;
        }
        return ResourceUtil.getString(R.string.search_address_bar_hint_text);
    }

    /**
     * The same key serves both the cache check and the resolveHint lookup.
     */
    public String getDeepThinkHint() {
        if (hintCache.containsKey("ai_deep_think")) {
            return hintCache.get("ai_deep_think");
        }
        return resolveHint("ai_deep_think", R.string.search_address_bar_hint_deep_think);
    }

    /**
     * Order: non-empty cached hint, non-empty CMS tool placeholder, resource for ids the model
     * config lacks, non-empty model placeholder, then the resource.
     */
    public String resolveHint(String modelId, @StringRes int defaultResId) {
        final String hint = hintCache.get(modelId);
        if (!TextUtils.isEmpty(hint)) {
            return hint;
        }
        SearchAiToolCmsData.AiToolData configItem = SearchAiToolConfigManager.getInstance().findCmsToolByKey(modelId);
        if (configItem != null && !TextUtils.isEmpty(configItem.inputBarPlaceholder)) {
            return configItem.inputBarPlaceholder;
        }
        // Unknown ids skip the model lookup below, so it runs only for ids the model config
        // contains.
        if (!AiSearchModelConfigManager.getInstance().containsToolId(modelId)) {
            // 配置不存在时
            return ResourceUtil.getString(defaultResId);
        }
        AiSearchModelConfig.AiModelItem modelItem = AiSearchModelConfigManager.getInstance().findByToolIdOrDefault(modelId);
        if (modelItem != null && !TextUtils.isEmpty(modelItem.inputBarPlaceholder)) {
            return modelItem.inputBarPlaceholder;
        }
        return ResourceUtil.getString(defaultResId);
    }

    /**
     * Cached under the empty key; in custom page mode the page data placeholder is returned even
     * when empty, otherwise the current model's placeholder, then the resource string.
     */
    public String getDefaultHint() {
        if (hintCache.containsKey("")) {
            return hintCache.get("");
        }
        final SearchPageModel pageModel = SearchPageModel.INSTANCE;
        if (pageModel.isCustomPageMode()) {
            final String bizId = pageModel.getBizId();
            final SearchCustomizeConfig.CustomizePageData pageData = SearchCustomizePageConfig.INSTANCE.getPageData(bizId);
            if (pageData != null) {
                return pageData.getInputBarPlaceholder();
            }
        }
        AiSearchModelConfig.AiModelItem modelItem = pageModel.getCurrentModel();
        if (modelItem != null) {
            return modelItem.inputBarPlaceholder;
        }
        return ResourceUtil.getString(R.string.search_address_bar_hint_text);
    }

    public void clearCache() {
        hintCache.clear();
    }

    /**
     * Overwrites any earlier hint for the same id; the cache keeps it until clearCache.
     */
    public void putHint(String modelId, String hint) {
        hintCache.put(modelId, hint);
    }
}
