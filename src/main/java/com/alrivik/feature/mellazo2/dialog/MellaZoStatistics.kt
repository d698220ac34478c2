/*
 * Reports analytics events for the image and video generation panel through StatAgent. Each public
 * method fills a map of event-specific extras and passes it to buildStatParams. That method lays
 * the extras over a base map, which comes from MellaZoPanelNavigateManger when isDialog is true
 * and from PromptSelectBridge.cachedData otherwise, and then stamps is_dialog and ev_ct.
 * createPanelPage sends two expose events and returns a PageRecord holding the start time and the
 * merged params, and reportPageExit later reads that record to compute the time spent. The object
 * has no fields, so the base maps are read again on every call.
 */
package com.alrivik.feature.mellazo2.dialog

import android.os.SystemClock
import android.text.TextUtils
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.searchpage.mellazo.MellaZoFunListBuilder
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge
import com.alrivik.feature.searchpage.aivideo.AiVideoFuncListBuilder
import com.alrivik.feature.searchpage.cms.MellaZoTemplateConfig
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData
import app.stat4.PageRecord
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.util5.StringUtils2
import java.util.HashMap

object MellaZoStatistics {

    // Merges the shared panel stat info with the event-specific extras.
    private fun buildStatParams(isDialog: Boolean, extras: Map<String, String?>?): Map<String, String?> {
        // Merge order decides which value wins: base info first, then the caller's extras replace
        // any matching keys, and is_dialog and ev_ct are written last so neither source can change
        // them.
        val params = mutableMapOf<String, String?>()
        
        if (isDialog) {
            // A null result adds no base keys, and the event still goes out with the extras and
            // the two fixed keys.
            val statInfo: Map<String, Any?>? = MellaZoPanelNavigateManger.getStatInfo()
            if (statInfo != null) {
                // Values pass through toStringMap, so a null value in the base map arrives as the
                // string "null", not as a missing or null entry.
                params.putAll(statInfo.toStringMap())
            }
        } else {
            val navInfo: Map<String, Any?>? = PromptSelectBridge.cachedData
            if (navInfo != null) {
                params.putAll(navInfo.toStringMap())
            }
        }
        
        // For example, if the base map holds panel_type "x" and the extras hold panel_type
        // "ai_video", the event carries "ai_video".
        if (extras != null) {
            params.putAll(extras)
        }
        
        params["is_dialog"] = if (isDialog) "1" else "0"
        params["ev_ct"] = "ai_mobile_pic"
        return params
    }

    /**
     * Every event built here uses the page name page_ai_pic_search_panel and ev_ct ai_mobile_pic,
     * with argFor as the last SPM part after ai_image. For example, ("ai_image_generate_click",
     * "generate") gives the SPM parts ai_pic_search_panel, ai_image, generate.
     */
    private fun createStatEvent(eventId: String, argFor: String): StatEvent {
        return StatEvent.of(
            "page_ai_pic_search_panel",
            eventId,
            SpmUtils.withPrefixAndTwoParts("ai_pic_search_panel", "ai_image", argFor),
            "ai_mobile_pic"
        )
    }

    /**
     * Does nothing when the record is null. The record is expected to come from createPanelPage,
     * because that method sets the timestamp used here.
     */
    @JvmStatic
    fun reportPageExit(pageRecord: PageRecord?) {
        pageRecord?.let {
            // Both ends use uptimeMillis, so a record created at 10000 and closed at 13500 reports
            // "3500". The extras are copied into a new HashMap before they are sent.
            val duration = SystemClock.uptimeMillis() - it.timestamp
            StatAgent.onCustomEvent(
                it.pageName,
                2001,
                it.referrer,
                "",
                duration.toString(),
                SpmUtils.withPrefixAndTwoParts("ai_pic_search_panel", "0", "0"),
                HashMap(it.extrasMap)
            )
        }
    }

    /**
     * Sends the panel expose event and then the page expose event, and returns a record that the
     * caller must keep and later pass to reportPageExit.
     */
    @JvmStatic
    fun createPanelPage(isDialog: Boolean, prompt: String?, isReferencePic: Boolean, panelType: String): PageRecord {
        val extras = HashMap<String, String?>()
        // For "ai_pic", the function order is joined with ";", so [a, b, c] becomes "a;b;c". Any
        // other panelType uses the parsed video function ids, and button_list is null when parsing
        // returns null.
        if (panelType == "ai_pic") {
            extras["button_list"] = MellaZoFunListBuilder.funListOrder.joinToString(";")
        } else {
            extras["button_list"] = AiVideoFuncListBuilder.parseFuncIds(AiVideoConfigManager.getInstance().funcDisplayList)?.joinToString(";")
        }
        extras["query"] = prompt
        // Both null and "" give "0". The query itself is stored as given, including null.
        extras["is_query"] = if (prompt != null && prompt.isNotEmpty()) "1" else "0"
        extras["is_refer_pic"] = if (isReferencePic) "1" else "0"
        extras["panel_type"] = panelType

        val exposeEvent = createStatEvent("ai_image_panel_expose", "penal")
        // buildStatParams runs separately for each event and for the record, so each one gets its
        // own map built from the base info as it stands at that moment.
        StatAgent.onExpose(exposeEvent, buildStatParams(isDialog, extras))

        val pageEvent = StatEvent.of(
            "page_ai_pic_search_panel",
            "ai_pic_search_panel_expose",
            SpmUtils.withPrefixAndTwoParts("ai_pic_search_panel", "0", "0"),
            "ai_mobile_pic"
        )
        StatAgent.onExpose(pageEvent, buildStatParams(isDialog, extras))

        val pageRecord = PageRecord("page_ai_pic_search_panel", "ai_pic_search_panel")
        // The start time used later by reportPageExit to compute the duration.
        pageRecord.timestamp = SystemClock.uptimeMillis()
        // Null when StatAgent2 has no current page.
        pageRecord.referrer = StatAgent2.getCurrentPage()?.pageName
        pageRecord.setExtras(buildStatParams(isDialog, extras))
        return pageRecord
    }

    /**
     * Uses its own autopolish_panel SPM parts instead of the shared ai_image prefix.
     */
    @JvmStatic
    fun reportAutopolishClick(isDialog: Boolean, autopolish_id: String) {
        val extras = HashMap<String, String?>()
        extras["autopolish_id"] = autopolish_id

        val event = StatEvent.of(
            "page_ai_pic_search_panel",
            "autopolish_panel_click",
            SpmUtils.withPrefixAndTwoParts("ai_pic_search_panel", "autopolish_panel", "click"),
            "ai_mobile_pic"
        )
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    /**
     * Sent through onCustomEvent rather than as a click or an expose. before_polish_query is left
     * out entirely when it is null.
     */
    @JvmStatic
    fun reportPolishFailure(isDialog: Boolean, panelType: String, beforePolish: String?) {
        val extras = HashMap<String, String?>()
        extras["panel_type"] = panelType
        if (beforePolish != null) {
            extras["before_polish_query"] = beforePolish
        }

        val event = createStatEvent("ai_image_polish_failure", "polish_failure")
        StatAgent.onCustomEvent(19999, event, buildStatParams(isDialog, extras))
    }

    /**
     * The before and after queries are each added only when non-null, so one can be present
     * without the other.
     */
    @JvmStatic
    fun reportPolishSuccess(isDialog: Boolean, panelType: String, beforePolish: String?, afterPolish: String?) {
        val extras = HashMap<String, String?>()
        extras["panel_type"] = panelType
        if (beforePolish != null) {
            extras["before_polish_query"] = beforePolish
        }
        if (afterPolish != null) {
            extras["after_polish_query"] = afterPolish
        }

        val event = createStatEvent("ai_image_polish_success", "polish_success")
        StatAgent.onCustomEvent(19999, event, buildStatParams(isDialog, extras))
    }

    /**
     * Records the image generate tap together with the chosen settings. When a template is given,
     * it also records whether the user changed each template value.
     */
    @JvmStatic
    fun reportImageGenerateClick(
        isDialog: Boolean,
        template: MellaZoTemplateData?,
        definition: String,
        generateType: String,
        autoPolish: String,
        userTemplate: String,
        templateId: String,
        query: String,
        size: String,
        styleId: String,
        scene: String?,
        searchFrom: String?,
        isReferencePic: Boolean,
        referencePicFrom: String?
    ) {
        val extras = HashMap<String, String?>()
        extras["definition"] = definition
        extras["generate_type"] = generateType
        extras["is_autopolish"] = autoPolish
        extras["is_template"] = userTemplate
        extras["template_id"] = templateId
        extras["query"] = query
        extras["size"] = size
        extras["style_id"] = styleId
        extras["is_refer_pic"] = if (isReferencePic) "1" else "0"
        
        // Unlike the always-present keys above, scene and refer_pic_from are left out when they
        // are null or empty.
        if (!scene.isNullOrEmpty()) {
            extras["scene"] = scene
        }
        if (!referencePicFrom.isNullOrEmpty()) {
            extras["refer_pic_from"] = referencePicFrom
        }
        
        // Each flag is "0" while the value still matches the template and "1" once it differs. For
        // example, styleId "s2" against featureId "s1" gives "1". With no template, none of these
        // keys are sent.
        template?.let {
            extras["is_change_template_style"] = if (styleId == it.featureId) "0" else "1"
            extras["is_change_template_query"] = if (query == it.prompt) "0" else "1"
            extras["is_change_template_size"] = if (size == it.sizeId) "0" else "1"
        }
        
        extras["panel_type"] = "ai_pic"
        
        // TextUtils.isEmpty is true for both null and "", so search_from is sent only with real
        // content.
        if (!TextUtils.isEmpty(searchFrom)) {
            extras["search_from"] = searchFrom
        }

        // The same event id and SPM as reportVideoGenerateClick; only the panel_type value tells
        // the two apart.
        val event = createStatEvent("ai_image_generate_click", "generate")
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    /**
     * The Int flags are sent as their decimal strings, so 1 becomes "1". first_frame_from and
     * end_frame_from are always put, even when null.
     */
    @JvmStatic
    fun reportVideoGenerateClick(
        isDialog: Boolean,
        template: AiVideoTemplateData?,
        generateType: String,
        autoPolish: String,
        userTemplate: String,
        templateId: String,
        query: String,
        size: String,
        isFirstFrame: Int,
        isLastFrame: Int,
        firstFrameFrom: String?,
        lastFrameFrom: String?,
        isLipSync: Int,
        isDeepThink: Int,
        generateId: String,
        scene: String?,
        searchFrom: String?,
        isReferencePic: Boolean,
        referencePicFrom: String?
    ) {
        val extras = HashMap<String, String?>()
        extras["generate_type"] = generateType
        extras["is_autopolish"] = autoPolish
        extras["is_template"] = userTemplate
        extras["template_id"] = templateId
        extras["query"] = query
        extras["size"] = size
        extras["is_first_frame"] = isFirstFrame.toString()
        extras["is_end_frame"] = isLastFrame.toString()
        extras["first_frame_from"] = firstFrameFrom
        extras["end_frame_from"] = lastFrameFrom
        extras["is_dub"] = isLipSync.toString()
        extras["is_deepthink"] = isDeepThink.toString()
        extras["generate_id"] = generateId
        extras["is_refer_pic"] = if (isReferencePic) "1" else "0"
        
        if (!scene.isNullOrEmpty()) {
            extras["scene"] = scene
        }
        if (!referencePicFrom.isNullOrEmpty()) {
            extras["refer_pic_from"] = referencePicFrom
        }
        
        // Only the query and the size are compared here; there is no style flag as in the image
        // version.
        template?.let {
            extras["is_change_template_query"] = if (query == it.prompt) "0" else "1"
            extras["is_change_template_size"] = if (size == it.sizeId) "0" else "1"
        }
        
        extras["panel_type"] = "ai_video"
        
        if (!TextUtils.isEmpty(searchFrom)) {
            extras["search_from"] = searchFrom
        }

        val event = createStatEvent("ai_image_generate_click", "generate")
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    @JvmStatic
    fun reportReferPicClick(isDialog: Boolean, panelType: String) {
        val extras = HashMap<String, String?>()
        extras["panel_type"] = panelType

        val event = createStatEvent("ai_image_refer_pic_btn_click", "refer_pic_btn")
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    /**
     * click_type carries clickStatus as a number string, and panel_type is taken from the caller.
     */
    @JvmStatic
    fun reportDeepthinkClick(isDialog: Boolean, clickStatus: Int, panelType: String) {
        val event = StatEvent.of(
            "page_ai_pic_search_panel",
            "deepthink_btn_click",
            SpmUtils.withPrefixAndTwoParts("ai_pic_search_panel", "deepthink_btn", "click"),
            "ai_mobile_pic"
        )
        val extras = HashMap<String, String?>()
        extras["click_type"] = clickStatus.toString()
        extras["panel_type"] = panelType
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    /**
     * Unlike the click event, no panel_type is attached.
     */
    @JvmStatic
    fun reportDeepthinkExpose(isDialog: Boolean, exposeStatus: Int) {
        val event = StatEvent.of(
            "page_ai_pic_search_panel",
            "deepthink_btn_expose",
            SpmUtils.withPrefixAndTwoParts("ai_pic_search_panel", "deepthink_btn", "expose"),
            "ai_mobile_pic"
        )
        val extras = HashMap<String, String?>()
        extras["expose_status"] = exposeStatus.toString()
        StatAgent.onExpose(event, buildStatParams(isDialog, extras))
    }

    /**
     * isSelected picks the event and the SPM part: true gives ai_image_ai_expand_click with
     * ai_expand, false gives ai_image_ai_definition_click with ai_definition. isCloud only matters
     * when isReferPic is true.
     */
    @JvmStatic
    fun reportDefinitionClick(isDialog: Boolean, isSelected: Boolean, isReferPic: Boolean, isCloud: Boolean) {
        val eventId = if (isSelected) "ai_image_ai_expand_click" else "ai_image_ai_definition_click"
        val spm = if (isSelected) "ai_expand" else "ai_definition"
        
        val extras = HashMap<String, String?>()
        extras["is_refer_pic"] = if (isReferPic) "1" else "0"
        if (isReferPic) {
            extras["refer_pic_from"] = if (isCloud) "clouddrive" else "local"
        }
        
        val event = createStatEvent(eventId, spm)
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    /**
     * A generic click where the caller supplies both the event id and the last SPM part.
     */
    @JvmStatic
    fun reportClick(isDialog: Boolean, panelType: String, arg1: String, spd: String) {
        val extras = HashMap<String, String?>()
        extras["panel_type"] = panelType

        val event = createStatEvent(arg1, spd)
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    /**
     * isHistory picks the icon event over the button event. url is put even when ossUrl is null.
     */
    @JvmStatic
    fun reportHistoryClick(isDialog: Boolean, isLogin: Boolean, ossUrl: String?, isHistory: Boolean, panelType: String) {
        val eventId = if (isHistory) "ai_image_history_icon_click" else "ai_image_history_btn_click"
        val spm = if (isHistory) "history_icon" else "history_btn"

        val extras = HashMap<String, String?>()
        extras["is_login"] = if (isLogin) "1" else "0"
        extras["url"] = ossUrl
        extras["panel_type"] = panelType

        val event = createStatEvent(eventId, spm)
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    /**
     * Each key is added only when its argument is non-null, so an empty string is still sent.
     */
    @JvmStatic
    fun reportFeatureWordsClick(isDialog: Boolean, wordType: String?, word: String?, operation: String?) {
        val extras = HashMap<String, String?>()
        if (wordType != null) extras["word_type"] = wordType
        if (word != null) extras["word"] = word
        if (operation != null) extras["operation"] = operation

        val event = createStatEvent("feature_words_panel_click", "feature_words_penal")
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    @JvmStatic
    fun reportFeatureWordsExpose(isDialog: Boolean) {
        val event = createStatEvent("ai_image_feature_words_penal_expose", "feature_words_penal")
        // With empty extras, the event carries only the base info plus is_dialog and ev_ct.
        StatAgent.onExpose(event, buildStatParams(isDialog, mutableMapOf()))
    }

    @JvmStatic
    fun reportReuploadClick(isDialog: Boolean, isSuccess: Boolean) {
        val extras = HashMap<String, String?>()
        // Any false isSuccess is reported as "failure".
        extras["click_status"] = if (isSuccess) "success" else "failure"

        val event = StatEvent.of(
            "page_ai_pic_search_panel",
            "pic_reupload_click",
            SpmUtils.withPrefixAndTwoParts("ai_pic_search_panel", "pic_reupload", "click"),
            "ai_mobile_pic"
        )
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    @JvmStatic
    fun reportReuploadExpose(isDialog: Boolean) {
        val event = StatEvent.of(
            "page_ai_pic_search_panel",
            "pic_reupload_expose",
            SpmUtils.withPrefixAndTwoParts("ai_pic_search_panel", "pic_reupload", "expose"),
            "ai_mobile_pic"
        )
        StatAgent.onExpose(event, buildStatParams(isDialog, mutableMapOf()))
    }

    @JvmStatic
    fun reportReferPicDeleteClick(isDialog: Boolean) {
        val event = StatEvent.of(
            "page_ai_pic_search_panel",
            "refer_pic_delete_click",
            SpmUtils.withPrefixAndTwoParts("ai_pic_search_panel", "refer_pic_delete", "click"),
            "ai_mobile_pic"
        )
        StatAgent.onClick(event, buildStatParams(isDialog, mutableMapOf()))
    }

    @JvmStatic
    fun reportStylePanelExpose(isDialog: Boolean) {
        val event = createStatEvent("ai_image_style_penal_expose", "style_penal")
        StatAgent.onExpose(event, buildStatParams(isDialog, mutableMapOf()))
    }

    @JvmStatic
    fun reportStyleClick(isDialog: Boolean, position: Int, styleId: String?, styleName: String?) {
        val extras = HashMap<String, String?>()
        if (styleId != null) extras["style_id"] = styleId
        if (styleName != null) extras["style_name"] = styleName
        // position is sent unchanged as list_num, with no index shift.
        extras["list_num"] = position.toString()

        val event = createStatEvent("ai_image_style_penal_click", "style_penal")
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    @JvmStatic
    fun reportTemplateCardExpose(isDialog: Boolean, cardId: String?, cardType: String?, listNum: Int, panelType: String) {
        val extras = HashMap<String, String?>()
        // card_id and card_type are dropped when null, while list_num and panel_type are always
        // sent.
        if (cardId != null) extras["card_id"] = cardId
        if (cardType != null) extras["card_type"] = cardType
        extras["list_num"] = listNum.toString()
        extras["panel_type"] = panelType

        val event = createStatEvent("ai_image_template_operation_card_expose", "template_operation_card")
        StatAgent.onExpose(event, buildStatParams(isDialog, extras))
    }

    /**
     * click_type is chosen in order. A more item gives "2" even when it has a link, a non-blank
     * linkUrl gives "3", and otherwise it is "1", which also records the configured template name.
     */
    @JvmStatic
    fun reportTemplateClick(isDialog: Boolean, index: Int, templateData: MellaZoTemplateData, panelType: String) {
        val extras = HashMap<String, String?>()
        
        var clickType: String
        if (templateData.isMoreItem) {
            clickType = "2"
        } else if (StringUtils2.isNotBlank(templateData.linkUrl)) {
            clickType = "3"
        } else {
            clickType = "1"
            extras["template_type"] = MellaZoTemplateConfig.getInstance().getTemplateName()
        }
        
        extras["click_type"] = clickType
        // url is written in every branch, even when linkUrl is null or blank.
        extras["url"] = templateData.linkUrl
        extras["list_num"] = index.toString()
        extras["template_id"] = templateData.templateId
        extras["panel_type"] = panelType
        
        // For ai_video, template_type is overwritten with "5" whatever branch set it above.
        if (panelType == "ai_video") {
            extras["template_type"] = "5"
            extras["material"] = "video"
        }

        val event = createStatEvent("ai_image_template_list_click", "template_list")
        StatAgent.onClick(event, buildStatParams(isDialog, extras))
    }

    /**
     * Converts each value with toString and keeps the keys. For example, 3 becomes "3" and null
     * becomes "null".
     */
    private fun Map<String, Any?>.toStringMap(): Map<String, String?> {
        return this.mapValues { it.value.toString() }
    }
}
