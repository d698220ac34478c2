/*
 * Reports show and click statistics for the same-template panel. Each event field is built once
 * with a fixed ct and a dotted spm string. buildTemplateParams derives a param map from a card.
 * The report methods take a ready map, such as one from buildTemplateParams, and send it without
 * changes.
 */
package app.stats

import com.talvovex.home.ASHomeUtil
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.alrivik.business.stat.StatAgent
import app.card.factory.ItemModel
import app.stat4.SpmUtils
import app.stat4.StatEvent

object SameTemplateStatReporter {

    private val referenceShowEvent = StatEvent.createWithCt(
        "Page_same_template_panel",
        "reference_show",
        SpmUtils.joinWithDots(
            "a2s0k",
            "template_detail",
            "reference",
            "show",
        ),
        "ai_mobile_pic",
    )

    private val referenceClickEvent = StatEvent.createWithCt(
        "Page_same_template_panel",
        "reference_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "template_detail",
            "reference",
            "click",
        ),
        "ai_mobile_pic",
    )

    private val generateClickEvent = StatEvent.createWithCt(
        "Page_same_template_panel",
        "generate_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "template_detail",
            "generate",
            "click",
        ),
        "ai_mobile_pic",
    )

    /**
     * The album events reuse the spm strings of the reference show and click events and differ
     * from them only by event name.
     */
    private val referenceAlbumShowEvent = StatEvent.createWithCt(
        "Page_same_template_panel",
        "reference_album_show",
        SpmUtils.joinWithDots(
            "a2s0k",
            "template_detail",
            "reference",
            "show",
        ),
        "ai_mobile_pic",
    )

    private val referenceAlbumClickEvent = StatEvent.createWithCt(
        "Page_same_template_panel",
        "reference_album_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "template_detail",
            "reference",
            "click",
        ),
        "ai_mobile_pic",
    )

    /**
     * A null card returns a map holding only ev_ct. Otherwise template_id is taken from the card's
     * title, and the type and reference fields come from the card data when it is an
     * ASHomeIdeaTemplateData.
     */
    @JvmStatic
    fun buildTemplateParams(cardData: ItemModel?): HashMap<String, String> {
        val params = hashMapOf<String, String>(
            "ev_ct" to "ai_mobile_pic"
        )
        cardData ?: return params
        params["template_id"] = cardData.title ?: ""
        val data = cardData.data as? ASHomeIdeaTemplateData
        val videoTemplate = ASHomeUtil.getOrCreateVideoTemplate(cardData)
        val templateType = data?.type ?: ""
        // PLAYFUL_VIDEO stays PLAYFUL_VIDEO only when the video template has destination videos,
        // and otherwise becomes AE_VIDEO. Any other type passes through unchanged, and a missing
        // type gives an empty string.
        val realType = if (templateType == "PLAYFUL_VIDEO") {
            if (!videoTemplate?.dstVideos.isNullOrEmpty()) {
                "PLAYFUL_VIDEO"
            } else {
                "AE_VIDEO"
            }
        } else templateType
        params["template_type"] = realType
        // Null and empty reference image lists both report "0".
        params["reference_status"] =
            if (data?.referImages.isNullOrEmpty()) "0" else "1"
        return params
    }

    /**
     * Sends the caller's map unchanged; none of the report methods add ev_ct themselves.
     */
    @JvmStatic
    fun reportReferenceShow(params: HashMap<String, String>) {
        StatAgent.expose(referenceShowEvent, params)
    }

    @JvmStatic
    fun reportReferenceClick(params: HashMap<String, String>) {
        StatAgent.click(referenceClickEvent, params)
    }

    @JvmStatic
    fun reportGenerateClick(params: HashMap<String, String>) {
        StatAgent.click(generateClickEvent, params)
    }

    @JvmStatic
    fun reportReferenceAlbumShow(params: HashMap<String, String>) {
        StatAgent.expose(referenceAlbumShowEvent, params)
    }

    @JvmStatic
    fun reportReferenceAlbumClick(params: HashMap<String, String>) {
        StatAgent.click(referenceAlbumClickEvent, params)
    }

}
