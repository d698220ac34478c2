/*
 * Stores and reads the selected AI search tool ID in preferences, with "ai_search" as the default.
 * getToolId ignores any stored ID and returns the default unless the model list is non-empty and
 * the cms_ai_search_enable_cache flag is on. hasToolId depends on getToolId, so both guards decide
 * its answer too.
 */
package app.ai.search

import android.text.TextUtils
import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import cms.PelreTo
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager

object AiSearchToolUtils {

    /**
     * 保存ToolID
     */
    @JvmStatic
    fun saveToolId(toolId: String?) {
        PrefsUtil.putStringIn(
            AppContextHolder.getContext(),
            "pref_name_ai_search_model",
            "key_ai_search_model_tool_id",
            toolId.takeIf {
                // Null or empty input is stored as "ai_search", so this method never writes an
                // empty string.
                !it.isNullOrEmpty()
            } ?: "ai_search"
        )
    }

    /**
     * 从缓存中获取ToolID
     */
    @JvmStatic
    fun getToolId(): String {
        // Returning early here leaves a saved ID in place, so it comes back once models load and
        // caching is on.
        if (AiSearchModelConfigManager.instance.modelList.isEmpty()) {
            return "ai_search"
        }
        if (!isCacheEnabled()) {
            return "ai_search"
        }
        var toolId = PrefsUtil.getStringIn(
            AppContextHolder.getContext(),
            "pref_name_ai_search_model",
            "key_ai_search_model_tool_id",
            ""
        )
        if (TextUtils.isEmpty(toolId)) {
            // If the model-specific entry is empty, the key_deep_think_btn_tool_id value in the
            // default preferences is used.
            toolId = PrefsUtil.getString("key_deep_think_btn_tool_id", "")
        }
        if (TextUtils.isEmpty(toolId)) {
            return "ai_search"
        }
        // The !! holds because TextUtils.isEmpty is also true for null.
        return toolId!!
    }

    /**
     * Whether a tool other than the default "ai_search" is selected (getToolId gives it).
     */
    @JvmStatic
    fun hasToolId(): Boolean {
        return getToolId() != "ai_search"
    }

    /**
     * 判断是否开启ToolId缓存
     */
    @JvmStatic
    fun isCacheEnabled(): Boolean {
        return PelreTo.getBoolean("cms_ai_search_enable_cache", false)
    }
}
