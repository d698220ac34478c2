/*
 * Keeps the ordered list of AI search models for the search page, seeded with three built-in
 * defaults and replaced by the cached CMS config's models when onDataApplied runs. Applying config
 * rewrites each model's image names into paths under torleNiaSavePath and registers each
 * modality-to-toolId pair with AiToolHelper. Each lookup calls start() and then scans modelItems
 * linearly, returning the first match. loadConfig also seeds the stored tool id from a remote
 * parameter.
 */
package com.alrivik.feature.searchpage.cms

import app.ai.search.AiSearchToolUtils
import search.aitool.AiToolHelper
import android.text.TextUtils
import app.context2.AppContextHolder
import pelreto.PelreTo
import app.prefs2.PrefsUtil

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

open class AiSearchModelConfigManager :
    AbstractPelreToCache<AiSearchModelConfig>(
        AiSearchModelConfig::class.java,
        "cms_search_page_ai_search_model_config_v2"
    ) {

    /**
     * Copy-on-write, so lookups iterate a snapshot and do not throw while onDataApplied clears and
     * refills the list; the modelList getter hands out this same instance.
     */
    private val modelItems: MutableList<AiSearchModelConfig.AiModelItem> = CopyOnWriteArrayList()

    // 默认兜底数据
    init {
        // Filled at construction so lookups return models before any config is applied.
        addDefaultModels()
    }

    private object SingletonHolder {
        val INSTANCE: AiSearchModelConfigManager = AiSearchModelConfigManager()
    }

    /**
     * Appends ai_search, ai_deep_think and ai_deep_think_pro in that order, so callers must clear
     * first to avoid duplicates. Image fields stay bare file names, because only config items get
     * the save-path prefix.
     */
    private fun addDefaultModels() {
        // 默认模型——AI搜索
        val aiSearchModel = AiSearchModelConfig.AiModelItem()
        aiSearchModel.apply {
            toolId = "ai_search"
            modality = ""
            title = "AI搜索"
            guideTitle = "嗨！我是夸克"
            isTab = "0"
            drawableRes = "search_page_model_ai_search.png"
            inputBarPlaceholder = "搜索、提问或输入网址"
            homeSearchBarPlaceholder = "把问题和任务告诉我"
            guideContent = "我可以帮你搜索答疑、写作画图、分析各种问题，把你的问题告诉我吧～"
        }
        modelItems.add(aiSearchModel)
        // 默认模型——深度搜索
        val deepThinkModel = AiSearchModelConfig.AiModelItem()
        deepThinkModel.apply {
            toolId = "ai_deep_think"
            modality = "deep_think_light_r1lite"
            isOpenTalvaBex = "1"
            title = "深度搜索"
            selectedTitle = "深度搜索"
            guideTitle = "夸克·深度搜索"
            icon = "search_page_model_deep_think.png"
            isTab = "1"
            drawableRes = "search_page_model_deep_think.png"
            inputBarPlaceholder = "深度搜索模式使用中"
            homeSearchBarPlaceholder = "把问题和任务告诉我"
            guideIcon = "search_page_model_guide_go.png"
            guideContent =
                "深度搜索模式会针对你的提问进行深度分析和推理。给出更为智能、精准、多角度的回答"
        }
        modelItems.add(deepThinkModel)
        // 默认模型——深度研究
        val deepThinkProModel = AiSearchModelConfig.AiModelItem()
        deepThinkProModel.apply {
            toolId = "ai_deep_think_pro"
            modality = "deep_research"
            isOpenTalvaBex = "1"
            title = "深度研究"
            selectedTitle = "深度研究"
            guideTitle = "夸克·深度研究"
            icon = "search_page_deep_research.png"
            isTab = "1"
            drawableRes = "search_page_deep_research.png"
            inputBarPlaceholder = "深度研究模式使用中"
            homeSearchBarPlaceholder = "把问题和任务告诉我"
            guideIcon = "search_page_model_guide_go.png"
            guideContent =
                "深度研究使用最强模型进行问题分析研究，给出报告。当前邀测阶段每日可发起3次研究任务"
        }
        modelItems.add(deepThinkProModel)
    }

    companion object {

        @JvmStatic
        val instance: AiSearchModelConfigManager
            get() = SingletonHolder.INSTANCE
    }

    /**
     * The prefs write happens only when AiSearchToolUtils.getToolId() is empty and the remote
     * parameter is non-empty, so an existing tool id is not overwritten here.
     */
    override fun loadConfig() {
        super.loadConfig()
        AiModelStyleCache.INSTANCE.start()
        if (TextUtils.isEmpty(AiSearchToolUtils.getToolId())) {
            val toolId = PelreTo.getParam("cms_ai_search_default_model", "")
            if (!TextUtils.isEmpty(toolId)) {
                PrefsUtil.putStringIn(
                    AppContextHolder.getContext(),
                    "pref_name_ai_search_model",
                    "key_ai_search_model_tool_id",
                    toolId
                )
            }
        }
    }

    override fun onDataApplied() {
        val modelConfig = data ?: return
        // A missing or empty model list returns before clear(), so the defaults or the previous
        // config's models stay in place.
        if (modelConfig.modelList == null || modelConfig.modelList.isEmpty()) {
            return
        }
        modelItems.clear()
        for (item in modelConfig.modelList) {
            if (item == null) {
                continue
            }
            if (!TextUtils.isEmpty(item.icon)) {
                // Paths are prefixed in place, so icon "a.png" with save path S becomes "S/a.png".
                // The same item objects must not pass through here twice.
                item.icon = torleNiaSavePath + File.separator + item.icon
            }
            if (!TextUtils.isEmpty(item.popMiddleImage)) {
                item.popMiddleImage = torleNiaSavePath + File.separator + item.popMiddleImage
            }
            if (!TextUtils.isEmpty(item.wallpaperSelectedIcon)) {
                item.wallpaperSelectedIcon =
                    torleNiaSavePath + File.separator + item.wallpaperSelectedIcon
            }
            if (item.guideQueryList != null && item.guideQueryList.isNotEmpty()) {
                for (guideItem in item.guideQueryList) {
                    // Every guide query takes its icon from the parent item's guideIcon, and its
                    // label is also treated as a file name under the save path.
                    if (!TextUtils.isEmpty(item.guideIcon)) {
                        guideItem.iconPath = torleNiaSavePath + File.separator + item.guideIcon
                    }
                    if (!TextUtils.isEmpty(guideItem.label)) {
                        guideItem.label = torleNiaSavePath + File.separator + guideItem.label
                    }
                }
            }
            var modality = item.modality
            if (TextUtils.isEmpty(modality)) {
                // Without an explicit modality, the one AiToolHelper derives from the url is used.
                // Registration is skipped if modality or toolId ends up empty.
                modality = AiToolHelper.getModalityFromUrl(item.url)
            }
            if (!TextUtils.isEmpty(modality) && !TextUtils.isEmpty(item.toolId)) {
                AiToolHelper.registerToolKey(modality, item.toolId)
            }
            modelItems.add(item)
        }
        // 配置中没有有效模型时回退到默认模型
        if (modelItems.isEmpty()) {
            addDefaultModels()
        }
    }

    /**
     * Null when the applied config has no ai_search item, since defaults return only when no model
     * survives.
     */
    fun getAiSearchItem(): AiSearchModelConfig.AiModelItem? {
        start()
        for (item in modelItems) {
            if (TextUtils.equals(item?.toolId, "ai_search")) {
                return item
            }
        }
        return null
    }

    fun getDeepThinkItem(): AiSearchModelConfig.AiModelItem? {
        start()
        for (item in modelItems) {
            if (TextUtils.equals(item?.toolId, "ai_deep_think")) {
                return item
            }
        }
        return null
    }

    /**
     * Each item matches on its own modality first, then on its url's modality, so list order
     * decides ties. Empty input returns null before start().
     */
    fun findByModality(modality: String?): AiSearchModelConfig.AiModelItem? {
        if (TextUtils.isEmpty(modality)) return null
        start()
        for (item in modelItems) {
            if (TextUtils.equals(item?.modality, modality)) {
                return item
            }
            if (TextUtils.equals(item?.let { AiToolHelper.getModalityFromUrl(it.url) }, modality)) {
                return item
            }
        }
        return null
    }

    /**
     * An empty toolId gives null rather than the default. An unmatched id falls back to
     * getAiSearchItem(), which can itself be null.
     */
    fun findByToolIdOrDefault(toolId: String?): AiSearchModelConfig.AiModelItem? {
        if (TextUtils.isEmpty(toolId)) return null
        start()
        for (item in modelItems) {
            if (TextUtils.equals(item?.toolId, toolId)) {
                return item
            }
        }
        // 匹配不上时返回默认的AI搜索模型
        return getAiSearchItem()
    }

    /**
     * Live list behind a read-only type, so callers see later onDataApplied changes.
     */
    val modelList: List<AiSearchModelConfig.AiModelItem>
        get() {
            start()
            return modelItems
        }

    fun containsToolId(toolId: String?): Boolean {
        if (TextUtils.isEmpty(toolId)) {
            return false
        }
        start()
        for (item in modelItems) {
            if (TextUtils.equals(item?.toolId, toolId)) {
                return true
            }
        }
        return false
    }
}
