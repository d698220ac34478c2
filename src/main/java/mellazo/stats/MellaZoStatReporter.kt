/*
 * Builds and sends analytics for the AI picture album and result pages. The StatEvent descriptors
 * are fixed values created once with the object. Each report method starts from buildCommonParams
 * and then adds fields read at call time from the shared MellaZoStatState (queryParams, photoId,
 * pageName, statType) plus caller arguments, skipping nulls. Most methods then send a click;
 * reportRequest sends a custom event and an exposure. reportAlbumPage and reportResultPage instead
 * build a PageRecord with the map as extras, and reportResultPage keeps it in the state's
 * pageInfo. Callers therefore update MellaZoStatState before reporting, since nothing is cached
 * here.
 */
package mellazo.stats

import android.os.SystemClock
import app.stat4.PageRecord
import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge
import mellazo.result.MellaZoStatState

object MellaZoStatReporter {

    private val albumPageEvent = StatEvent.ofPage(
        "page_ai_pic_album",
        SpmUtils.pageSpmOf(
            "ai_pic_album"
        )
    )

    private val albumBackClickEvent = StatEvent.of(
        "page_ai_pic_album",
        "ai_pic_album_back_click",
        SpmUtils.spmOf(
            "ai_pic_album",
            "back",
            "click"
        )
    )

    /**
     * Sent by reportResult for type 0; like the other album click events it carries the
     * result-page parameter map.
     */
    private val expandClickEvent = StatEvent.of(
        "page_ai_pic_album",
        "ai_pic_album_expand_click",
        SpmUtils.spmOf(
            "ai_pic_album",
            "expand",
            "click"
        )
    )

    /**
     * Sent by reportResult for type 1.
     */
    private val removeClickEvent = StatEvent.of(
        "page_ai_pic_album",
        "ai_pic_album_remove_click",
        SpmUtils.spmOf(
            "ai_pic_album",
            "remove",
            "click"
        )
    )

    /**
     * Sent by reportResultAction when isReg is false; indRegClickEvent covers the true case.
     */
    private val indGenClickEvent = StatEvent.of(
        "page_ai_pic_result",
        "ai_pic_result_ind_gen_click",
        SpmUtils.spmOf(
            "ai_pic_result",
            "ind_gen",
            "click"
        )
    )

    private val indRegClickEvent = StatEvent.of(
        "page_ai_pic_result",
        "ai_pic_result_ind_reg_click",
        SpmUtils.spmOf(
            "ai_pic_result",
            "ind_reg",
            "click"
        )
    )

    private val resultPageEvent = StatEvent.ofPage(
        "page_ai_pic_result",
        SpmUtils.pageSpmOf(
            "ai_pic_result"
        )
    )

    private val resultBackClickEvent = StatEvent.of(
        "page_ai_pic_result",
        "ai_pic_result_back_click",
        SpmUtils.spmOf(
            "ai_pic_result",
            "back",
            "click"
        )
    )

    /**
     * Used twice by reportRequest: its pageName, eventName and spm feed trackCustom, and the whole
     * event feeds statExpose.
     */
    private val exposeEvent = StatEvent.of(
        "page_ai_pic_result",
        "ai_pic_result_expose",
        SpmUtils.spmOf(
            "ai_pic_result",
            "0",
            "0"
        )
    )


    /**
     * Sent by reportEdit.
     */
    private val bigPictureClickEvent = StatEvent.of(
        "page_ai_pic_result",
        "ai_pic_result_big_picture_click",
        SpmUtils.spmOf(
            "ai_pic_result",
            "big_picture",
            "click"
        )
    )


    /**
     * Sent by reportResult for type 3, while saveLocalClickEvent below is type 2.
     */
    private val saveCloudClickEvent = StatEvent.of(
        "page_ai_pic_album",
        "ai_pic_album_save_cloud_click",
        SpmUtils.spmOf(
            "ai_pic_album",
            "save_cloud",
            "click"
        )
    )

    private val saveLocalClickEvent = StatEvent.of(
        "page_ai_pic_album",
        "ai_pic_album_save_local_click",
        SpmUtils.spmOf(
            "ai_pic_album",
            "save_local",
            "click"
        )
    )

    /**
     * Sent by reportError.
     */
    private val regoneClickEvent = StatEvent.of(
        "page_ai_pic_result",
        "ai_pic_result_regone_click",
        SpmUtils.spmOf(
            "ai_pic_result",
            "regone",
            "click"
        )
    )

    /**
     * Sent by reportLayoutChange.
     */
    private val layoutClickEvent = StatEvent.of(
        "page_ai_pic_result",
        "ai_pic_result_layout_click",
        SpmUtils.spmOf(
            "ai_pic_result",
            "layout",
            "click"
        )
    )

    /**
     * Every caller in this file passes isResultPage = true, so the extra params come from
     * MellaZoStatState. isDialog still defaults to true, so is_dialog is "1".
     */
    private fun buildCommonParams(
        isDialog: Boolean = true,
        isResultPage: Boolean = false
    ): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Set before the external params, so an external map carrying ev_ct or is_dialog replaces
        // these two values.
        map["ev_ct"] = "ai_mobile_pic"
        map["is_dialog"] = if (isDialog) "1" else "0"
        // isResultPage wins over isDialog: true gives MellaZoStatState's params. Otherwise
        // isDialog true gives the panel manager's info, and false for both gives
        // PromptSelectBridge's cached data.
        val externalParams =
            if (isResultPage) MellaZoStatState.getStatParams()
            else if (isDialog) MellaZoPanelNavigateManger.getStatInfo()
            else PromptSelectBridge.cachedData
        // A null source adds nothing. Each value goes through string interpolation, so a null
        // value is stored as the text "null" rather than skipped.
        externalParams?.forEach { (key, value) ->
            map[key] = "$value"
        }
        return map
    }

    /**
     * With no receiver, or with both fileUrl and materialId null, the result is fileFrom and may
     * be null, so the key is then dropped. Once either one is set the receiver is non-null, so !!
     * cannot throw, and a null fileFrom becomes "local". Example: fileUrl set, fileFrom null gives
     * "local".
     */
    private fun MellaZoUrlQueryParams?.referFrom() = if (this?.fileUrl == null && this?.materialId == null) {
        this?.fileFrom
    } else {
        this!!.fileFrom ?: "local"
    }

    private fun MutableMap<String, String>.putIfNotNull(
        key: String?,
        value: String?
    ) {
        // A null key or value adds nothing and leaves any earlier entry for that key as it was.
        if (key != null && value != null) {
            this[key] = value
        }
    }

    /**
     * The checks run in order. needDeepThink gives "2" whatever else is set. needPolish false
     * gives "0", and so does a non-blank materialId such as "abc" even with needPolish true.
     * needPolish true with a blank or null materialId gives "1". A null receiver gives null, which
     * putIfNotNull then omits.
     */
    fun MellaZoUrlQueryParams?.polishType(): String? = when {
        this == null -> null
        this.needDeepThink -> "2"
        !this.needPolish || !this.materialId.isNullOrBlank() -> "0"
        else -> "1"
    }

    /** The polish type of [params], as [polishType] gives it. */
    @JvmStatic
    fun polishTypeOf(params: MellaZoUrlQueryParams?): String? = params.polishType()

    /**
     * The map is built for every type, but only types 0 to 3 send an event; any other value
     * reports nothing.
     */
    fun reportResult(
        type: Int,
        reqId: String?,
        picNum: String?,
        url: String?
    ) {
        val state = MellaZoStatState.instance
        val params = state.queryParams
        val map = buildCommonParams(
            isResultPage = true
        )
        map.putIfNotNull("query", params?.q)
        map.putIfNotNull("req_id", reqId)
        // Always present: "0" covers both a null materialId and a null queryParams.
        map.putIfNotNull("is_refer_pic", if (params?.materialId != null) "1" else "0")
        map.putIfNotNull("layout", state.statType)
        map.putIfNotNull("pic_num", picNum)
        map.putIfNotNull("polish_type", params.polishType())
        map.putIfNotNull("refer_pic_from", params?.referFrom())
        map.putIfNotNull("size_id", params?.size)
        map.putIfNotNull("style_id", params?.features)
        map.putIfNotNull("url", url)
        // Types 0 to 3 map to expand, remove, save local and save cloud.
        when (type) {
            0 -> StatAgent.trackClick(expandClickEvent, map)
            1 -> StatAgent.trackClick(removeClickEvent, map)
            2 -> StatAgent.trackClick(saveLocalClickEvent, map)
            3 -> StatAgent.trackClick(saveCloudClickEvent, map)
        }
    }

    fun reportAlbumPage() {
        val map = buildCommonParams(
            isResultPage = true
        )
        val state = MellaZoStatState.instance
        val params = state.queryParams
        map.putIfNotNull("query", params?.q)
        map.putIfNotNull("req_id", state.photoId)
        // The record is built with the map as its extras.
        PageRecord(
            "page_ai_pic_album",
            "ai_pic_album"
        ).apply {
            // uptimeMillis counts from boot and excludes deep sleep, so this is not a wall-clock
            // time.
            this.timestamp = SystemClock.uptimeMillis()
            this.referrer = StatAgent2.getCurrentPage()?.pageName
            this.extras = map
            this.referrer = "page_ai_pic_result"
        }
    }

    fun reportEdit(
        picNum: String?,
        url: String?
    ) {
        val map = buildCommonParams(
            isResultPage = true
        )
        val state = MellaZoStatState.instance
        val params = state.queryParams
        map.putIfNotNull("query", params?.q)
        map.putIfNotNull("req_id", state.photoId)
        map.putIfNotNull("current_status", state.pageName)
        // Comes from the state's isStarted flag, whereas reportResultAction takes is_edited from
        // its caller and omits it when null.
        map.putIfNotNull("is_edited", if (state.isStarted) "1" else "0")
        map.putIfNotNull("is_refer_pic", if (params?.materialId == null) "0" else "1")
        map.putIfNotNull("layout", state.statType)
        map.putIfNotNull("polish_type", params.polishType())
        map.putIfNotNull("pic_num", picNum)
        map.putIfNotNull("refer_pic_from", params?.referFrom())
        map.putIfNotNull("url", url)
        map.putIfNotNull("size_id", params?.size)
        map.putIfNotNull("style_id", params?.features)
        // Reported as the big-picture click on the result page.
        StatAgent.trackClick(bigPictureClickEvent, map)
    }

    fun reportResultAction(
        isReg: Boolean,
        isEdited: String?,
        sizeEdited: String?,
        styleEdited: String?,
        orPolishType: String?
    ) {
        val map = buildCommonParams(
            isResultPage = true
        )
        val state = MellaZoStatState.instance
        val params = state.queryParams
        map.putIfNotNull("query", params?.q)
        map.putIfNotNull("req_id", state.photoId)
        map.putIfNotNull("current_status", state.pageName)
        map.putIfNotNull("is_edited", isEdited)
        map.putIfNotNull("is_refer_pic", if (params?.materialId != null) "1" else "0")
        map.putIfNotNull("layout", state.statType)
        // A caller value wins. For null, the derived type is used instead; for example,
        // queryParams with needDeepThink set gives "2".
        map.putIfNotNull("or_polish_type", orPolishType ?: params.polishType())
        map.putIfNotNull("refer_pic_from", params?.referFrom())
        map.putIfNotNull("size_edited", sizeEdited)
        map.putIfNotNull("size_id", params?.size)
        map.putIfNotNull("style_edited", styleEdited)
        map.putIfNotNull("style_id", params?.features)
        // isReg picks between the two result-page click events; the map is identical for both.
        if (isReg) {
            StatAgent.trackClick(indRegClickEvent, map)
        } else {
            StatAgent.trackClick(indGenClickEvent, map)
        }
    }

    fun reportResultPage() {
        val map = buildCommonParams(
            isResultPage = true
        )
        val state = MellaZoStatState.instance
        val params = state.queryParams
        map.putIfNotNull("query", params?.q)
        map.putIfNotNull("req_id", state.photoId)
        map.putIfNotNull("current_status", state.pageName)
        // Replaces any earlier record in the shared state, so only the latest result-page view is
        // kept there.
        state.pageInfo = PageRecord(
            "page_ai_pic_result",
            "ai_pic_result"
        ).apply {
            this.timestamp = SystemClock.uptimeMillis()
            // Taken from the current page at call time and null when there is none.
            this.referrer = StatAgent2.getCurrentPage()?.pageName
            this.extras = map
        }
    }

    fun reportError(
        errCode: String?
    ) {
        val map = buildCommonParams(
            isResultPage = true
        )
        val state = MellaZoStatState.instance
        val params = state.queryParams
        map.putIfNotNull("query", params?.q)
        map.putIfNotNull("req_id", state.photoId)
        map.putIfNotNull("current_status", state.pageName)
        // The error code is omitted when null, but the regone click is still sent.
        map.putIfNotNull("err_code", errCode)
        StatAgent.trackClick(regoneClickEvent, map)
    }

    fun reportRequest(
        aiImgStatus: String?,
        requestMethod: String?,
        requestStatus: String?
    ) {
        val map = buildCommonParams(
            isResultPage = true
        )
        val state = MellaZoStatState.instance
        val params = state.queryParams
        map.putIfNotNull("query", params?.q)
        map.putIfNotNull("req_id", state.photoId)
        map.putIfNotNull("request_method", requestMethod)
        map.putIfNotNull("request_status", requestStatus)
        map.putIfNotNull("ai_img_status", aiImgStatus)
        map.putIfNotNull("layout", state.statType)
        // The same map object is passed to this custom event and then to the exposure below, so
        // both carry identical fields.
        StatAgent.trackCustom(
            exposeEvent.pageName,
            2201,
            exposeEvent.eventName,
            "",
            "",
            exposeEvent.spm,
            map
        )
        StatAgent.statExpose(exposeEvent, map)
    }

    fun reportLayoutChange() {
        val map = buildCommonParams(
            isResultPage = true
        )
        val state = MellaZoStatState.instance
        val params = state.queryParams
        map.putIfNotNull("query", params?.q)
        map.putIfNotNull("req_id", state.photoId)
        // statType is read when called, so it reflects whatever layout the state holds at that
        // moment.
        map.putIfNotNull("after_layout", state.statType)
        StatAgent.trackClick(layoutClickEvent, map)
    }
}
