/*
 * Reports user actions on the preview detail page, under page Page_preview_detail and business
 * ai_mobile_pic. Each report copies the caller's optional map into a new HashMap and passes it,
 * with a fixed StatEvent, to StatAgent. Page exposure goes through StatAgent.w, and every click
 * report goes through StatAgent.q. The event constants are declared after the functions, but as
 * object properties they are all initialized when the object first loads, before any method can
 * run. pageStayTime is a public SPM string, and no event is built from it here.
 */
package app.mellazo.stats

import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent

object PreviewPageStats {
    val pageStayTime: String = SpmUtils.withPrefixAndTwoParts("preview", "page", "stay_time")

    fun reportDislikeClick(data: Map<String, String>?) {
        // A fresh map is built on every call, so later changes to the caller's map do not reach
        // the reported parameters. A null map reports no parameters at all.
        val params = HashMap<String, String>()
        if (data != null) {
            params.putAll(data)
        }
        StatAgent.q(dislikeClickEvent, params)
    }

    fun reportBackClick(data: Map<String, String>?) {
        val params = HashMap<String, String>()
        if (data != null) {
            params.putAll(data)
        }
        StatAgent.q(backClickEvent, params)
    }

    fun reportPageExpose(data: Map<String, String>?) {
        val params = HashMap<String, String>()
        if (data != null) {
            params.putAll(data)
        }
        StatAgent.w(pageExposeEvent, params)
    }

    fun reportLikeClick(data: Map<String, String>?) {
        val params = HashMap<String, String>()
        if (data != null) {
            params.putAll(data)
        }
        StatAgent.q(likeClickEvent, params)
    }

    fun reportPublishClick(data: Map<String, String>?) {
        val params = HashMap<String, String>()
        if (data != null) {
            params.putAll(data)
        }
        StatAgent.q(publishClickEvent, params)
    }

    fun reportSaveClick(data: Map<String, String>?) {
        val params = HashMap<String, String>()
        if (data != null) {
            params.putAll(data)
        }
        StatAgent.q(saveClickEvent, params)
    }

    fun reportShareClick(data: Map<String, String>?) {
        val params = HashMap<String, String>()
        if (data != null) {
            params.putAll(data)
        }
        StatAgent.q(shareClickEvent, params)
    }

    /**
     * Every SPM here follows one pattern: the prefix preview, then the control, then expose or
     * click.
     */
    private val pageExposeEvent = StatEvent.of(
        "Page_preview_detail", "Page_preview_detail_preview_page_expose",
        SpmUtils.withPrefixAndTwoParts("preview", "page", "expose"), "ai_mobile_pic"
    )

    private val backClickEvent = StatEvent.of(
        "Page_preview_detail", "preview_back_click",
        SpmUtils.withPrefixAndTwoParts("preview", "back_btn", "click"), "ai_mobile_pic"

    )

    private val shareClickEvent =
        StatEvent.of(
            "Page_preview_detail", "preview_share_click",
            SpmUtils.withPrefixAndTwoParts("preview", "share_btn", "click"), "ai_mobile_pic"
        )

    private val saveClickEvent =
        StatEvent.of(
            "Page_preview_detail", "preview_save_click",
            SpmUtils.withPrefixAndTwoParts("preview", "save_btn", "click"), "ai_mobile_pic"
        )

    private val publishClickEvent =
        StatEvent.of(
            "Page_preview_detail", "preview_publish_click",
            SpmUtils.withPrefixAndTwoParts("preview", "publish_btn", "click"), "ai_mobile_pic"
        )

    /**
     * Like and dislike carry a toolbar_ prefix in their control part, unlike the other buttons.
     */
    private val likeClickEvent =
        StatEvent.of(
            "Page_preview_detail", "preview_like_click",
            SpmUtils.withPrefixAndTwoParts("preview", "toolbar_like_btn", "click"), "ai_mobile_pic"
        )

    private val dislikeClickEvent =
        StatEvent.of(
            "Page_preview_detail", "preview_dislike_click",
            SpmUtils.withPrefixAndTwoParts("preview", "toolbar_dislike_btn", "click"), "ai_mobile_pic"
        )
}
