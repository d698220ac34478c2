/*
 * Single entry point for growth-popup and home op-card analytics. Every StatEvent is built once,
 * when the object first initializes. Each track method starts from a fresh map holding ev_ct, adds
 * the fields for its case, and reports through StatAgent as an expose or a click. For popups, an
 * ASHomeIdeaTemplateData payload selects the inspire events; any other payload, including null,
 * selects the retouch ones. @JvmStatic lets Java callers use these methods as static calls.
 */
package app.stats

import app.card.factory.ItemModel
import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.talvovex.home.OpenParams
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResource
import com.alrivik.business.stat.StatAgent
import java.net.URLEncoder

/**
 * 成长页（inspire_pop / retouch_pop 等，PageName=Page_growth_popup）埋点 + op 卡片埋点 统一入口。
 *
 * - inspire_pop (ASHomeIdeaTemplateData)：曝光/点击制图/关闭
 * - retouch_pop (其他数据)：同上
 * - op 卡片 (ItemModel，Page_home_retouch)：曝光/点击
 */
object GrowthStats {

    private const val PAGE_NAME_POPUP = "Page_growth_popup"
    private const val PAGE_NAME_RETOUCH = "Page_home_retouch"
    /**
     * Sent as ev_ct on every event, through baseParams.
     */
    private const val EV_CT = "ai_mobile_pic"

    // ---- inspire_pop ----
    private val inspireExposeEvent = StatEvent.create(
        PAGE_NAME_POPUP, "inspire_popup_expose", SpmUtils.withPrefixAndTwoParts("inspire_pop", "pop", "expose"),
    )
    /**
     * Property initializers and the init block run in source order, once per process.
     */
    private val inspireClickMakeEvent = StatEvent.create(
        PAGE_NAME_POPUP, "inspire_popup_click_make", SpmUtils.withPrefixAndTwoParts("inspire_pop", "make_same", "click"),
    )
    private val inspireClickCloseEvent = StatEvent.create(
        PAGE_NAME_POPUP, "inspire_popup_click_close", SpmUtils.withPrefixAndTwoParts("inspire_pop", "close", "click"),
    )

    // ---- retouch_pop ----
    private val retouchExposeEvent = StatEvent.create(
        PAGE_NAME_POPUP, "retouch_popup_expose", SpmUtils.withPrefixAndTwoParts("retouch_pop", "pop", "expose"),
    )
    private val retouchClickMakeEvent = StatEvent.create(
        PAGE_NAME_POPUP, "retouch_popup_click_make", SpmUtils.withPrefixAndTwoParts("retouch_pop", "make_same", "click"),
    )
    private val retouchClickCloseEvent = StatEvent.create(
        PAGE_NAME_POPUP, "retouch_popup_click_close", SpmUtils.withPrefixAndTwoParts("retouch_pop", "close", "click"),
    )

    // ---- op 卡片 ----
    private val retouchOpCardExposeEvent = StatEvent.create(
        PAGE_NAME_RETOUCH, "retouch_op_card_expose", SpmUtils.withPrefixAndTwoParts("retouch", "op_card", "expose"),
    )
    private val retouchOpCardClickEvent = StatEvent.create(
        PAGE_NAME_RETOUCH, "retouch_op_card_click", SpmUtils.withPrefixAndTwoParts("retouch", "op_card", "click"),
    )

    // ---- diamond_stage（只生成 spm，不创建事件） ----
    init {
        // The returned values are discarded, so these calls only run for their side effects inside
        // SpmUtils during object initialization.
        SpmUtils.withPrefixAndTwoParts("inspire_pop", "diamond_stage", "expose")
        SpmUtils.withPrefixAndTwoParts("inspire_pop", "diamond_stage", "click")
    }

    // ---- tab_guide 入口 ----
    private val tabGuideClickEvent = StatEvent.create(
        PAGE_NAME_POPUP, "tab_guide_click", SpmUtils.withPrefixAndTwoParts("tab_guide", "entry", "click"),
    )
    private val tabGuideExposeEvent = StatEvent.create(
        PAGE_NAME_POPUP, "tab_guide_expose", SpmUtils.withPrefixAndTwoParts("tab_guide", "entry", "expose"),
    )

    /**
     * A new map is created on each call, so fields added by one track call never carry over to the
     * next.
     */
    private fun baseParams(): HashMap<String, String> = hashMapOf(
        "ev_ct" to EV_CT,
    )

    /**
     * Example: an ASHomeIdeaTemplateData whose id is null gives "". A RetouchGuidesResource.Info
     * gives its code. Any other type gives "".
     */
    private fun templateId(obj: Any?): String = when (obj) {
        is ASHomeIdeaTemplateData -> obj.id.orEmpty()
        is RetouchGuidesResource.Info -> obj.code.orEmpty()
        else -> ""
    }

    @JvmStatic
    fun trackInspirePopupExpose(openParams: OpenParams?, dataObj: Any?) {
        val params = baseParams()
        params["enter_from"] = openParams?.pageSource.orEmpty()
        params["template_id"] = templateId(dataObj)
        // RetouchGuidesResource.Info and null both fall through to the retouch event.
        if (dataObj is ASHomeIdeaTemplateData) {
            StatAgent.statExpose(inspireExposeEvent, params)
        } else {
            // 其他数据：retouch_pop
            StatAgent.statExpose(retouchExposeEvent, params)
        }
    }

    @JvmStatic
    fun trackInspireClickMake(openParams: OpenParams?, dataObj: Any?, clickOp: String?) {
        val params = baseParams()
        params["enter_from"] = openParams?.pageSource.orEmpty()
        params["template_id"] = templateId(dataObj)
        params["click_op"] = clickOp.orEmpty()
        if (dataObj is ASHomeIdeaTemplateData) {
            // type is added only in the inspire branch; retouch clicks carry no type.
            params["type"] = dataObj.type.orEmpty()
            StatAgent.statClick(inspireClickMakeEvent, params)
        } else {
            StatAgent.statClick(retouchClickMakeEvent, params)
        }
    }

    @JvmStatic
    fun trackInspirePopupClose(openParams: OpenParams?, dataObj: Any?) {
        val params = baseParams()
        params["enter_from"] = openParams?.pageSource.orEmpty()
        params["template_id"] = templateId(dataObj)
        if (dataObj is ASHomeIdeaTemplateData) {
            params["type"] = dataObj.type.orEmpty()
            // A close is reported as a click, not an expose.
            StatAgent.statClick(inspireClickCloseEvent, params)
        } else {
            StatAgent.statClick(retouchClickCloseEvent, params)
        }
    }

    @JvmStatic
    fun trackRetouchOpCardExpose(item: ItemModel?) {
        // runCatching swallows any exception from building or sending the event, and its result is
        // discarded, so a failure only means this exposure is not recorded.
        runCatching {
            val params = baseParams()
            // If the data is not an ASHomeIdeaTemplateData, editorData is null and every field
            // below becomes "".
            val editorData = (item?.data as? ASHomeIdeaTemplateData)?.editorData
            params["banner_id"] = editorData?.code.orEmpty()
            params["card_name"] = editorData?.title.orEmpty()
            // The single-argument URLEncoder.encode uses the platform default charset. Example: "a
            // b&c" becomes "a+b%26c".
            params["query"] = URLEncoder.encode(editorData?.link.orEmpty())
            // The unencoded link is sent alongside the encoded query.
            params["h5"] = editorData?.link.orEmpty()
            StatAgent.statExpose(retouchOpCardExposeEvent, params)
        }
    }

    @JvmStatic
    fun trackRetouchOpCardClick(item: ItemModel?) {
        runCatching {
            val params = baseParams()
            val editorData = (item?.data as? ASHomeIdeaTemplateData)?.editorData
            params["banner_id"] = editorData?.code.orEmpty()
            params["card_name"] = editorData?.title.orEmpty()
            params["query"] = URLEncoder.encode(editorData?.link.orEmpty())
            params["h5"] = editorData?.link.orEmpty()
            // Uses the payload's toString(), or "" when item or data is null.
            params["function_name"] = item?.data?.toString().orEmpty()
            StatAgent.statClick(retouchOpCardClickEvent, params)
        }
    }

    /**
     * 选卡页入口展示（Page_growth_popup → tab_guide_expose）。
     */
    @JvmStatic
    fun trackTabGuideExpose(tabId: String, openParams: OpenParams?) {
        val params = baseParams()
        // The key is spelled "tab_Id" exactly; the click variant below uses the same spelling.
        params["tab_Id"] = tabId
        params["enter_from"] = openParams?.pageSource.orEmpty()
        StatAgent.statExpose(tabGuideExposeEvent, params)
    }

    /**
     * 选卡页入口点击（Page_growth_popup → tab_guide_click）。
     */
    @JvmStatic
    fun trackTabGuideClick(tabId: String, openParams: OpenParams?) {
        val params = baseParams()
        params["tab_Id"] = tabId
        params["enter_from"] = openParams?.pageSource.orEmpty()
        // Unlike the op-card methods, this call is not wrapped in runCatching, so exceptions reach
        // the caller.
        StatAgent.statClick(tabGuideClickEvent, params)
    }
}
