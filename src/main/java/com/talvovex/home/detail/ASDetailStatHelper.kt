/*
 * Builds the analytics parameters for the template detail page and sends its click events. Each
 * tracker builds its parameters with buildStatParams, then passes them to statExpose or wraps them
 * in a StatEvent sent through StatAgent. The page name and spm A both switch on
 * ASClientEventModel.sceneType, so recommend-flow events and detail-page events get different
 * names. Like and same-style clicks on an ASHomeIdeaTemplateData item also send an action log to
 * ASClientEventModel.
 */
package com.talvovex.home.detail

import ai.editor.stat.PageStatTracker
import app.card.factory.ItemModel
import com.talvovex.home.HomeStatReporter
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.alrivik.business.stat.StatAgent
import statkit.SpmHelper
import app.stat4.StatEvent

object ASDetailStatHelper : PageStatTracker{

    @JvmStatic
    fun buildStatParams(
        config: ASDetailConfig?,
        item: ItemModel?,
        extra: Map<String, String>?
    ): Map<String, String> {
        // Sources are merged in a fixed order, and a later put wins on a shared key: caller extras
        // first, then template params, then enter_from and from_tab, then common params last.
        val params = mutableMapOf<String, String>()
        extra?.let {
            params.putAll(it)
        }
        // 模板参数
        val templateStatParams = HomeStatReporter.buildTemplateParams(item)
        params.putAll(templateStatParams)
        config?.let {
            // A null imageUrl still writes the key, with an empty string as its value.
            params["enter_from"] = it.imageUrl ?: ""
            // from_tab is added only when the config's extras hold template_category; its value is
            // stringified.
            it.extras["template_category"]?.let { o ->
                params["from_tab"] = o.toString()
            }
        }
        // 通用参数
        val commonParams = HomeStatReporter.getCommonParams()
        params.putAll(commonParams)
        return params
    }

    /** The stat params of buildStatParams, under the name the detail page's listeners use. */
    @JvmStatic
    fun buildExtras(
        config: ASDetailConfig?,
        item: ItemModel?,
        extra: Map<String, String>?
    ): Map<String, String> = buildStatParams(config, item, extra)

    /**
     * Reads the scene type on every call, as getPageName does, so both follow the scene in force
     * when the event is built.
     */
    override fun getSpmA(): String =
        if ((ASClientEventModel.sceneType == AIStudioSceneType.RECOMMEND_FLOW)) "recommend" else "template_detail"

    override fun getSpmB(): String =
        "ai_mobile_pic"

    override fun getPageName(): String =
        if ((ASClientEventModel.sceneType == AIStudioSceneType.RECOMMEND_FLOW)) "Page_home_recommend" else "Page_home_template_detail"

    @JvmStatic
    fun trackExpandClick(config: ASDetailConfig?, item: ItemModel?, expanded: Boolean) {
        statExpose(
            "expand_details",
            "template_detail_expand_details_click",
            null,
            buildStatParams(config, item, hashMapOf<String, String>().apply {
                // type is "1" when the details were expanded and "2" when they were collapsed.
                put("type", if (expanded) "1" else "2")
            }).toMutableMap()
        )
    }

    @JvmStatic
    fun trackLikeClick(config: ASDetailConfig?, item: ItemModel?, liked: Boolean) {
        val statEvent = StatEvent.create(
            getPageName(), "template_detail_like_click",
            SpmHelper.spM(getSpmA(), "like", "click"),
            getSpmB()
        )
        StatAgent.trackEventWithMap(statEvent, buildStatParams(config, item, hashMapOf<String, String>().apply {
            put("like_type", if (liked) "like" else "unlike")
        }))
        // 喜欢状态上报
        if (item != null && item.data is ASHomeIdeaTemplateData) {
            // Action "2" records a like and "5" an unlike; the source is the config's imageUrl, or
            // empty.
            ASClientEventModel.sendActionLog(
                source = config?.imageUrl ?: "",
                scene = "page_home_template_detail",
                action = if (liked) "2" else "5",
                interactType = null,
                data = item.data as ASHomeIdeaTemplateData
            )
        }
    }

    @JvmStatic
    fun trackReturnClick(config: ASDetailConfig?, item: ItemModel?) {
        val statEvent = StatEvent.create(
            getPageName(), "template_detail_return_click",
            SpmHelper.spM(getSpmA(), "return", "click"),
            "ai_mobile_pic"
        )
        // An empty extras map means the event carries only template, entry and common params.
        StatAgent.trackEventWithMap(statEvent, buildStatParams(config, item, hashMapOf()))
    }

    @JvmStatic
    fun trackSameStyleClick(config: ASDetailConfig?, item: ItemModel?) {
        val statEvent = StatEvent.create(
            getPageName(), "ai_image_template_use_btn_click",
            SpmHelper.spM(getSpmA(), "same_style", "click"),
            "ai_mobile_pic"
        )
        StatAgent.trackEventWithMap(statEvent, buildStatParams(config, item, hashMapOf()))
        // 使用同款
        if (item != null && item.data is ASHomeIdeaTemplateData) {
            // Action "6" with make_similar_clk records the same-style use; items not holding
            // ASHomeIdeaTemplateData send only the StatEvent.
            ASClientEventModel.sendActionLog(
                source = config?.imageUrl ?: "",
                scene = "page_home_template_detail",
                action = "6",
                interactType = "make_similar_clk",
                data = item.data as ASHomeIdeaTemplateData
            )
        }
    }

}
