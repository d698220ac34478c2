/*
 * Reports analytics events for an image preview page and builds their parameter maps. Every report
 * goes through buildPageEvent, which fixes the page name and the spm prefix, and through
 * withCommonParams, which copies the caller's params and forces ev_ct. buildPhotoStats flattens
 * one image's data into a string map for use as params. The exposure report also returns a
 * PageRecord, while click reports return nothing.
 */
package stat.preview

import android.os.SystemClock
import app.stat4.PageRecord
import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewJsData

object PreviewStatHelper {

    /**
     * Copies into a new map, so the caller's map is left as it was; ev_ct is written after the
     * copy and replaces any caller value, and null params yield a map holding only ev_ct.
     */
    private fun withCommonParams(params: Map<String, String>?): Map<String, String> {
        val result = mutableMapOf<String, String>()
        params?.let {
            result.putAll(it)
        }
        result["ev_ct"] = "ai_mobile_pic"
        return result
    }

    /**
     * Page name and the last argument are the same for every event; only the event id and the
     * block and action parts vary, passed to SpmUtils.joinWithDots after a2s0k and preview.
     */
    private fun buildPageEvent(eventId: String, block: String, action: String): StatEvent {
        return StatEvent.of("Page_preview_detail", eventId,
            SpmUtils.joinWithDots("a2s0k", "preview", block, action),
            "ai_mobile_pic")
    }

    /**
     * runCatching swallows any exception and keeps the keys put before it, so a partial map can be
     * returned; with null data only pic_num is present.
     */
    fun buildPhotoStats(data: PhotoViewJsData?,index: Int): Map<String, String> {
        val params = linkedMapOf<String, String>()
        runCatching {
            params.putIfNotNull("pic_num", "${index}")
            if (data != null) {
                // getOrNull means an index past the list leaves material_id and url out instead of
                // failing.
                params.putIfNotNull("material_id",data.imageList?.getOrNull(index)?.materialId)
                // trace_id and req_id both carry reqId.
                params.putIfNotNull("trace_id",data.reqId)
                params.putIfNotNull("url",data.imageList?.getOrNull(index)?.url)
                params.putIfNotNull("is_refer_pic",data.hasReferPic)
                params.putIfNotNull("refer_pic_from",data.referPicFrom)
                params.putIfNotNull("req_id",data.reqId)
                params.putIfNotNull("query",data.prompt)
                params.putIfNotNull("ori_query",data.query)
                params.putIfNotNull("polish_type",data.polishType)
                params.putIfNotNull("style_id",data.styleId)
                params.putIfNotNull("size_id",data.sizeId)
                // The empty-string defaults keep fp_from, enter_from, template_id and
                // template_title present even when their source is null.
                params.putIfNotNull("fp_from",data.fpFrom?:"")
                params.putIfNotNull("is_native",if (data.isNative) "1" else "0")
                // Here get(index) throws for an index past the list, which ends the fill through
                // runCatching; a null width or height prints as 0.0, giving 0.0*0.0 when both are
                // missing.
                params.putIfNotNull("picture_resolution","${data.imageList?.get(index)?.width?:0f}*${data.imageList?.get(index)?.height?:0f}")
                params.putIfNotNull("enter_from",data.fpFrom?:"")
                params.putIfNotNull("template_id",data.sourceTemplateId?:"")
                params.putIfNotNull("template_title",data.sourceTemplateName?:"")
                // statInfo goes in last, so its keys overwrite any same keys set above.
                params.putAll(data.statInfo)
            }

        }
        return params
    }

    fun MutableMap<String, String>.putIfNotNull(key: String, value: String?) {
        if (value != null) put(key, value)
    }

    // ===== 页面曝光 =====
    /** The same report for params whose values may be missing; missing values are left out. */
    @JvmName("reportPreviewExposeOptional")
    fun reportPreviewExpose(params: Map<String, String?>?): PageRecord =
        reportPreviewExpose(params?.mapNotNull { (k, v) -> v?.let { k to it } }?.toMap())

    /**
     * Sends the exposure event and returns a page record holding the uptime at the call, the
     * current page's name as referrer (null when there is none) and its own fresh copy of the
     * merged params.
     */
    fun reportPreviewExpose(params: Map<String, String>?): PageRecord {
        val event = buildPageEvent("preview_page_expose",
            block = "page", action = "expose")
        StatAgent.expose(event, withCommonParams(params))

        val record = PageRecord("Page_preview_detail","preview")
        record.timestamp = SystemClock.uptimeMillis()
        record.referrer = StatAgent2.getCurrentPage()?.pageName
        record.extras = withCommonParams(params)
        return record
    }

    // ===== 点击事件 =====
    fun reportBackClick(params: Map<String, String>?) {
        // Each click report from here on builds its event the same way and sends it with the
        // merged params.
        val event = buildPageEvent("preview_back_click",
            block = "back_btn", action = "click")
        StatAgent.click(event, withCommonParams(params))
    }

    fun reportSaveClick(params: Map<String, String>?) {
        val event = buildPageEvent("preview_save_click",
            block = "save_btn", action = "click")
        StatAgent.click(event, withCommonParams(params))
    }

    fun reportSaveCloudClick(params: Map<String, String>?) {
        val event = buildPageEvent("preview_save_cloud_click",
            block = "toolbar_savecloud_btn", action = "click")
        StatAgent.click(event, withCommonParams(params))
    }

    fun reportPublishClick(params: Map<String, String>?) {
        val event = buildPageEvent("preview_publish_click",
            block = "publish_btn", action = "click")
        StatAgent.click(event, withCommonParams(params))
    }

    fun reportLikeClick(params: Map<String, String>?) {
        val event = buildPageEvent("preview_like_click",
            block = "toolbar_like_btn", action = "click")
        StatAgent.click(event, withCommonParams(params))
    }

    fun reportDislikeClick(params: Map<String, String>?) {
        val event = buildPageEvent("preview_dislike_click",
            block = "toolbar_dislike_btn", action = "click")
        StatAgent.click(event, withCommonParams(params))
    }

    fun reportShareClick(params: Map<String, String>?) {
        val event = buildPageEvent("preview_share_click",
            block = "share_btn", action = "click")
        StatAgent.click(event, withCommonParams(params))
    }

    fun reportAiEditClick(params: Map<String, String>?) {
        val event = buildPageEvent("preview_ai_edit_click",
            block = "ai_edit_btn", action = "click")
        StatAgent.click(event, withCommonParams(params))
    }
}
