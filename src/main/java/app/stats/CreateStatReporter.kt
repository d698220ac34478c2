/*
 * Builds parameter maps and sends click and exposure statistics for the home create page through
 * StatAgent. Every report starts from commonParams, which seeds a fresh map with the ev_ct key. It
 * then adds caller-supplied or derived values and passes the map with a StatEvent. Most events are
 * built once as fields, but the suggestion reports build theirs on each call. buildGenerateParams
 * only returns a map and sends nothing itself.
 */
package app.stats

import com.talvovex.home.HomeStatReporter
import com.talvovex.home.OpenParams
import com.talvovex.home.tab.create_v2.CreateTabHelper
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.alrivik.business.stat.StatAgent
import app.card.factory.ItemModel
import app.stat4.SpmUtils
import app.stat4.StatEvent

object CreateStatReporter {

    private val createExposeEvent = StatEvent.create(
        "Page_home_create",
        "create_expose",
        SpmUtils.withPrefixAndTwoParts("create", "page", "expose")
    )

    private val diamondStageClickEvent = StatEvent.create(
        "Page_home_create",
        "create_diamond_stage_click",
        SpmUtils.withPrefixAndTwoParts("create", "diamond_stage", "click")
    )

    private val importBtnClickEvent = StatEvent.create(
        "Page_home_create",
        "create_import_btn_click",
        SpmUtils.withPrefixAndTwoParts("create", "import_btn", "click")
    )

    private val templateExposeEvent = StatEvent.create(
        "Page_home_create",
        "ai_image_template_expose",
        SpmUtils.withPrefixAndTwoParts("create", "template", "expose")
    )
    private val templateListClickEvent = StatEvent.create(
        "Page_home_create",
        "ai_image_template_list_click",
        SpmUtils.withPrefixAndTwoParts("create", "template", "click")
    )

    private val searchbarClickEvent = StatEvent.create(
        "Page_home_create",
        "create_searchbar_click",
        SpmUtils.withPrefixAndTwoParts("create", "searchbar", "click")
    )

    /**
     * Returns a new map on each call, so every report can add keys without touching another
     * report's map.
     */
    @JvmStatic
    private fun commonParams(): HashMap<String, String> {
        return hashMapOf("ev_ct" to "ai_mobile_pic")
    }

    /**
     * Flattens an optional open source and an optional SpaceItem card into string params; with
     * both null the result holds only ev_ct. Inside the SpaceItem block, missing nested values
     * become empty strings or a count of 0. Apart from reference_image_url, every key in that
     * block is present whenever the card data is a SpaceItem.
     */
    @JvmStatic
    fun buildGenerateParams(openParams: OpenParams?, data: ItemModel?): Map<String, String> {
        val params = HashMap<String, String>(commonParams())
        openParams?.let {
            params["enter_from"] = it.pageSource ?: ""
        }
        // Card data of any other type, or null, skips every generation key below.
        val spaceItem = data?.data as? SpaceItem
        spaceItem?.let {
            val spaceCreationEntity = it.content
            val extra = spaceCreationEntity?.extra
            val scene = extra?.scene
            // A null content yields "0" here, the same as a status of 0.
            params["generate_status"] =
                (spaceCreationEntity?.status ?: 0).toString()
            params["query"] = extra?.params?.oriQuery ?: ""
            val materialList = CreateTabHelper.getMaterialList(it)
            params["reference_image_count"] =
                (materialList?.size ?: 0).toString()
            // An exception while joining or encoding is swallowed and leaves reference_image_url
            // unset, while reference_image_count is already recorded. Each URL is encoded on its
            // own, so two materials with URLs a and b give "a;b" with the separator left
            // unencoded.
            runCatching {
                val urlSb =
                    materialList?.joinToString(";", transform = AttachmentUrlEncoder())
                params["reference_image_url"] = urlSb ?: ""
            }
            params["record_id"] = spaceCreationEntity?.recordId ?: ""
            params["req_id"] = extra?.reqId ?: ""
            // A null or empty templateId counts as a panel generation; only a non-empty id reports
            // "template".
            params["create_way"] = if (extra?.params?.templateId.isNullOrEmpty()) {
                "panel_ai_generate"
            } else {
                "template"
            }
            // Branch order matters: an AI_STUDIO item is reported as ai_edit_image whatever its
            // scene, and an unlisted or null scene gives an empty string.
            params["result_type"] = when {
                it.type == "AI_STUDIO" -> "ai_edit_image"
                scene == "txt_to_image" -> "ai_image"
                scene == "txt_image_to_video" -> "ai_video"
                scene == "pag_video_image" || scene == "txt_image_to_special_effects" -> "playful_video"
                else -> ""
            }
            params["template_id"] = extra?.params?.templateId ?: ""
            params["template_title"] = extra?.params?.templateName ?: ""
        }

        return params
    }

    /**
     * has_history is added only when both openParams and hasHistory are non-null; a null
     * openParams sends only ev_ct.
     */
    @JvmStatic
    fun reportHistoryExpose(openParams: OpenParams?, hasHistory: Boolean?) {
        val params = HashMap<String, String>(commonParams())
        openParams?.let {
            hasHistory?.let { has ->
                params["has_history"] = if (has) "1" else "0"
            }
            params["enter_from"] = it.pageSource ?: ""
        }
        StatAgent.expose(createExposeEvent, params)
    }

    /**
     * A null argument leaves its key out rather than sending an empty value.
     */
    @JvmStatic
    fun reportDiamondClick(diamondName: String?, tabId: String?) {
        val params = HashMap<String, String>(commonParams())
        diamondName?.let {
            params["diamond_name"] = it
        }
        tabId?.let {
            params["tab_id"] = it
        }
        StatAgent.click(diamondStageClickEvent, params)
    }

    /**
     * Sends the given tab id with the import button click event.
     */
    @JvmStatic
    fun reportTabClick(tabId: String) {
        val params = HashMap<String, String>(commonParams())
        params["tab_id"] = tabId
        StatAgent.click(importBtnClickEvent, params)
    }

    @JvmStatic
    fun reportFunctionClick(func: String, page: String, query: String) {
        val params = HashMap<String, String>(commonParams())
        params["function_name"] = func
        params["page"] = page
        params["query"] = query
        StatAgent.click(searchbarClickEvent, params)
    }

    /**
     * Builds a new StatEvent on each call instead of reusing a field.
     */
    @JvmStatic
    fun reportSuggestionClick(openParams: OpenParams?) {
        val params = HashMap<String, String>(commonParams())
        openParams?.let {
            params["enter_from"] = it.pageSource ?: ""
        }
        StatAgent.click(
            StatEvent.create(
                "Page_home_create",
                "create_suggestion_click",
                SpmUtils.withPrefixAndTwoParts("create", "suggestion_item", "click")
            ), params
        )
    }

    @JvmStatic
    fun reportSuggestionExpose(openParams: OpenParams?) {
        val params = HashMap<String, String>(commonParams())
        openParams?.let {
            params["enter_from"] = it.pageSource ?: ""
        }
        StatAgent.expose(
            StatEvent.create(
                "Page_home_create",
                "create_suggestion_expose",
                SpmUtils.withPrefixAndTwoParts("create", "suggestion_item", "expose")
            ), params
        )
    }

    /**
     * Keys from HomeStatReporter.buildTemplateParams override ev_ct, and enter_from is then forced
     * to create_feed whatever that builder returned. The merge into params keeps the template
     * values, because they are put last.
     */
    @JvmStatic
    fun reportCreateFeedClick(cardData: ItemModel) {
        val params = HashMap<String, String>(commonParams())
        val templateParams = HashMap<String, String>(commonParams())
        templateParams.putAll(HomeStatReporter.buildTemplateParams(cardData))
        templateParams["enter_from"] = "create_feed"
        params.putAll(templateParams)
        StatAgent.click(templateListClickEvent, params)
    }

    /**
     * Builds the same map as reportCreateFeedClick but sends it as an exposure of the template
     * event.
     */
    @JvmStatic
    fun reportCreateFeedExpose(cardData: ItemModel) {
        val params = HashMap<String, String>(commonParams())
        val templateParams = HashMap<String, String>(commonParams())
        templateParams.putAll(HomeStatReporter.buildTemplateParams(cardData))
        templateParams["enter_from"] = "create_feed"
        params.putAll(templateParams)
        StatAgent.expose(templateExposeEvent, params)
    }
}
