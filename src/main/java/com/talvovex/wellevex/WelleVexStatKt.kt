/*
 * Builds and sends analytics for the Panel_ai_generate page. Every report starts from
 * buildStatParams, adds its own fields, and passes the map to StatAgent as a click or an exposure
 * whose SPM is built from create_panel and two parts. Stay time depends on shared state:
 * startPanelStat stores a timestamped PageRecord in openParamMap under UT_STAT_PAGE, and
 * reportPageStay reads it back. reportPageStay therefore sends nothing unless startPanelStat ran
 * first on the same params. Template clicks and exposures all go through sendTemplateEvent.
 */
@file:JvmName("WelleVexStatKt")

package com.talvovex.wellevex

import android.os.SystemClock
import com.talvovex.wellevex.tab.TabItemData
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType
import reco.RecoTextItem
import app.stat4.PageRecord
import app.stat4.SpmUtils
import app.stat4.StatEvent

internal const val UT_STAT_PAGE: String = "ut_stat_page"
/**
 * These are the data_type values in template card events, chosen by the class of the template's
 * originData.
 */
internal const val EVENT_TEMPLATE_CARD_TYPE_PICTURE = "picture"
internal const val EVENT_TEMPLATE_CARD_TYPE_WORD = "word"
internal const val EVENT_TEMPLATE_CARD_TYPE_CMS = "cms"

/**
 * Duration is uptime now minus the stored timestamp. For example, a start at 10000 and a report at
 * 13500 gives "3500" for both stay_time and time. Uptime does not count deep sleep, and the entry
 * is not removed, so a second call measures from the same start.
 */
fun reportPageStay(params: WelleVexOpenParams?){
    params?.openParamMap?.get(UT_STAT_PAGE)?.let {
        val pageRecord = it as PageRecord
        val duration = SystemClock.uptimeMillis()-pageRecord.timestamp
        // Copies the extras into a new map, so adding the stay fields leaves the stored record's
        // map unchanged.
        val newParams : MutableMap<String, String?> = HashMap(pageRecord.extrasMap)
        newParams["stay_time"] = duration.toString()
        newParams["time"] = duration.toString()
        StatAgent.onEvent(
            "Panel_ai_generate", 2001,
            "panel_ai_generate",
            null,
            duration.toString(),
            SpmUtils.withPrefixAndTwoParts("create_panel", "panel", "stay_time"),
            newParams
        )
    }
}
/**
 * Records the open time on the uptime clock and takes a copy of the stat params at this moment, so
 * later changes to params do not reach the stay event. With null params nothing is stored.
 */
fun startPanelStat(params: WelleVexOpenParams?, selectedTab: TabItemData?) {
    val argsMap = HashMap<String, String?>()
    val pageRecord = PageRecord("Panel_ai_generate", "create_panel")
    pageRecord.timestamp = SystemClock.uptimeMillis()
    pageRecord.extras = buildStatParams(params, argsMap)
    params?.openParamMap?.set(UT_STAT_PAGE, pageRecord)

}
/**
 * Returns an insertion-ordered map: ev_ct first, then stat_info values as strings with null turned
 * into "", then enter_from, then paramsMap. Later entries overwrite earlier keys, so a stat_info
 * entry named ev_ct replaces the fixed one. Each call returns a new map the caller may change.
 */
private fun buildStatParams(
    params: WelleVexOpenParams?,
    paramsMap: Map<String, String?>? = null
): MutableMap<String, String?> {
    val buildArgs: MutableMap<String, String?> = LinkedHashMap()
    buildArgs["ev_ct"] = "ai_mobile_pic"
    if(params!=null){
        val statParams: Map<String, String> = params.jumpData.stat_info.mapValues { it.value?.toString() ?: "" }
        buildArgs.putAll(statParams)
        buildArgs["enter_from"] = params.enterFrom
    }
    paramsMap?.let {
        buildArgs.putAll(paramsMap)
    }
    return buildArgs
}

fun reportAspectRatioClick(params: WelleVexOpenParams?) {
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            "aspect_ratio_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", "aspect_ratio", "click")
        ),
        buildStatParams(params)
    )
}

fun reportBgmTagClick(params: WelleVexOpenParams?) {
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            "ai_bgm_tag_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", "ai_bgm_tag", "click")
        ),
        buildStatParams(params)
    )
}

fun reportCreateEditEvent(
    params: WelleVexOpenParams?,
    isClick: Boolean
) {
    if (isClick) {
        StatAgent.onClick(
            StatEvent.create(
                "Panel_ai_generate",
                "create_edit_click",
                SpmUtils.withPrefixAndTwoParts("create_panel", "edit", "click")
            ),
            buildStatParams(params)
        )
    } else {
        StatAgent.onExposure(
            StatEvent.create(
                "Panel_ai_generate",
                "create_edit_expose",
                SpmUtils.withPrefixAndTwoParts("create_panel", "edit", "expose")
            ),
            buildStatParams(params)
        )
    }
}

fun reportCreateHideClick(
    params: WelleVexOpenParams?
) {
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            "create_hide_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", "hide", "click")
        ),
        buildStatParams(params)
    )
}

/**
 * model_name is set after the base params, so it replaces any stat_info key of the same name.
 */
fun reportModelClick(params: WelleVexOpenParams?,name:String?) {
    val newParams = buildStatParams(params)
    newParams["model_name"] = name
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            "create_model_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", "model", "click")
        ),
        newParams
    )
}

fun reportModelExpose(params: WelleVexOpenParams?,name:String?) {
    val newParams = buildStatParams(params)
    newParams["model_name"] = name
    StatAgent.onExposure(
        StatEvent.create(
            "Panel_ai_generate",
            "create_model_expose",
            SpmUtils.withPrefixAndTwoParts("create_panel", "model", "expose")
        ),
        newParams
    )
}

fun reportFeatureTagClick(params: WelleVexOpenParams?) {
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            "feature_tag_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", "feature_tag", "click")
        ),
        buildStatParams(params)
    )
}

/**
 * Each flag is "1" for on and "2" for off. For example, currentStyle "anime" gives style_tag "1",
 * while null, "" or "default" give "2". Only the exact strings autoPolish and autoBgm count as on.
 */
fun reportGenerateClick(
    params: WelleVexOpenParams?,
    mediaType: String?,
    promptText: String?,
    referenceImageNum:Int,
    referenceImageUrl:String?,
    currentStyle:String?,
    supportFeatures:Boolean?,
    aiPolish:String?,
    aiThinking:Boolean?,
    aiBgm:String?,
) {
    val newParams = buildStatParams(params)
    newParams["result_type"] = mediaType ?: ""
    newParams["query"] = promptText ?: ""
    newParams["reference_image_count"] = referenceImageNum.toString()
    newParams["reference_image_url"] = referenceImageUrl ?: ""
    newParams["style_tag"] = if (currentStyle.isNullOrEmpty() || currentStyle=="default") "2" else "1"
    newParams["feature_tag"] = if (supportFeatures == true) "1" else "2"
    newParams["ai_polish"] = if (aiPolish=="autoPolish") "1" else "2"
    newParams["ai_thinking"] = if (aiThinking == true) "1" else "2"
    newParams["ai_bgm"] = if (aiBgm=="autoBgm") "1" else "2"
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            "generate_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", "generate_btn", "click")
        ),
        newParams
    )
}

fun reportCreatePanelExpose(
    params: WelleVexOpenParams?,
    mediaType: TabItemData?,
) {
    val newParams = buildStatParams(params)
    // result_type comes from the tab's extra and can be null.
    newParams["result_type"] = mediaType?.extra
    StatAgent.onExposure(
        StatEvent.create(
            "Panel_ai_generate",
            "create_panel_expose",
            SpmUtils.withPrefixAndTwoParts("create_panel", "panel", "expose")
        ),
        newParams
    )
}

fun reportAiPolishTagClick(params: WelleVexOpenParams?) {
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            "ai_polish_tag_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", "ai_polish_tag", "click")
        ),
        buildStatParams(params)
    )
}

fun reportReferenceAddClick(
    params: WelleVexOpenParams?,
    isExpand:Boolean,
    num:Int
) {
    val newParams = buildStatParams(params)
    val panelMode = params?.panelMode
    // is_expand is "0" when collapsed. When expanded it is "2" if the panel mode uses
    // hideKeyboardStyle, and "1" otherwise, including when params or panelMode is null.
    newParams["is_expand"] = if (isExpand) (if(panelMode?.hideKeyboardStyle == true) "2" else "1") else "0"
    newParams["reference_image_count"] = num.toString()
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            "reference_add_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", "reference_add", "click")
        ),
        newParams
    )
}

fun reportStyleTagClick(params: WelleVexOpenParams?) {
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            "style_tag_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", "style_tag", "click")
        ),
        buildStatParams(params)
    )
}

fun reportTabClick(params: WelleVexOpenParams?, tab: TabItemData?) {
    val newParams = buildStatParams(params)
    // Compares by identity with VIDEO; a null tab or any other display type is reported as an
    // image tab.
    val isVideo = tab?.displayType===MellaZoVideoDisplayType.VIDEO
    StatAgent.onClick(
        StatEvent.create(
            "Panel_ai_generate",
            if (isVideo) "tab_video_click" else "tab_image_click",
            SpmUtils.withPrefixAndTwoParts("create_panel", if (isVideo) "tab_video" else "tab_image", "click")
        ),
        newParams
    )
}

/**
 * Sends a click through sendTemplateEvent without the card extras that reportTemplateCardData
 * adds.
 */
fun reportTemplateClick(
    mediaType: String?,
    params: WelleVexOpenParams?,
    id:String?,
    name:String?,
    type:String?
) {
    sendTemplateEvent(mediaType,params,id,name,type,true)
}

fun reportTemplateCardData(
    mediaType: String?,
    params: WelleVexOpenParams?,
    template: WelleVex2TemplateData?,
    isClick: Boolean
) {
    val extra = mutableMapOf<String,String?>()
    // Classifies by originData: picture for NodeWrapper, word for RecoTextItem, and cms for
    // anything else, a null template included.
    extra["data_type"] = when {
        template?.originData is NodeWrapper -> EVENT_TEMPLATE_CARD_TYPE_PICTURE
        template?.originData is RecoTextItem -> EVENT_TEMPLATE_CARD_TYPE_WORD
        else -> EVENT_TEMPLATE_CARD_TYPE_CMS
    }
    extra["display_name"] = template?.title
    val origin = template?.originData
    // content_type and content_key exist only for NodeWrapper data.
    if(origin is NodeWrapper){
        extra["content_type"] = origin.contentType
        extra["content_key"] = origin.key
    }
    sendTemplateEvent(mediaType,params,template?.id,template?.name,template?.type,isClick,extra)
}

/**
 * Optional fields go in only when non-empty, but result_type is always written, possibly as null.
 * The name fills both template_name and template_title. extraParams are added last, so they
 * replace any earlier key of the same name.
 */
private fun sendTemplateEvent(
    mediaType: String?,
    params: WelleVexOpenParams?,
    id:String?,
    name:String?,
    type:String? = null,
    isClick: Boolean = false,
    extraParams: Map<String,String?>? = null
) {
    val newParams = buildStatParams(params)
    newParams["result_type"] = mediaType
    if(!id.isNullOrEmpty()){
        newParams["template_id"] = id
    }
    if(!name.isNullOrEmpty()){
        newParams["template_name"] = name
        newParams["template_title"] = name
    }
    if(!type.isNullOrEmpty()){
        newParams["template_type"] = type
    }
    if(extraParams!=null){
        newParams.putAll(extraParams)
    }
    val event = StatEvent.create(
        "Panel_ai_generate",
        if (isClick) "template_card_click" else "template_card_expose",
        SpmUtils.withPrefixAndTwoParts("create_panel", "template_card", if (isClick) "click" else "expose")
    )
    newParams.toString()
    if (isClick) {
        StatAgent.onClick(event,newParams)
    }else{
        StatAgent.onExposure(event,newParams)
    }
}

fun reportTemplateExpose(
    mediaType: String?,
    params: WelleVexOpenParams?,
    id:String?,
    name:String?,
    type:String?
) {
    sendTemplateEvent(mediaType,params,id,name,type,false)
}
