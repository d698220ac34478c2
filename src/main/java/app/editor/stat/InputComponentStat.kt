/*
 * Reports show, confirm and close events for the input component through StatAgent: the show event
 * as an exposure and the other two as clicks. The three events share the same page and component
 * and differ only in event name and middle SPM part. Each report call attaches a single biz_id
 * parameter.
 */
package app.editor.stat

import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.editor.ComposeEditorConfig

object InputComponentStat {

    /**
     * Built once, when the object is first used, and reused by every report.
     */
    private val inputShowEvent =
        StatEvent.of("Page_input_component",
            "input_component_show",
            SpmUtils.withPrefixAndTwoParts("input_component",
                "page_show",
                "0"
            ),
            "input_component"
        )

    private val inputConfirmEvent =
        StatEvent.of("Page_input_component",
            "input_component_confirm_click",
            SpmUtils.withPrefixAndTwoParts("input_component",
                "confirm_click",
                "0"
            ),
            "input_component"
        )

    private val inputCloseEvent =
        StatEvent.of("Page_input_component",
            "input_component_close_click",
            SpmUtils.withPrefixAndTwoParts("input_component",
                "close_click",
                "0"
            ),
            "input_component"
        )

    fun reportShow(config: ComposeEditorConfig) {
        val map = LinkedHashMap<String, String>()
        putBizId(map, config)
        StatAgent.onExposure(inputShowEvent, map)

        map.toString()
    }

    fun reportConfirm(config: ComposeEditorConfig) {
        val map = LinkedHashMap<String, String>()
        putBizId(map, config)
        StatAgent.onClick(inputConfirmEvent, map)
        map.toString()
    }

    fun reportClose(config: ComposeEditorConfig) {
        val map = LinkedHashMap<String, String>()
        putBizId(map, config)
        StatAgent.onClick(inputCloseEvent, map)
        map.toString()
    }

    /**
     * biz_id falls back to "drs" when config is null, when its bizId is null, or when bizId is
     * empty.
     */
    private fun putBizId(map: MutableMap<String, String>, config: ComposeEditorConfig?) {
        map["biz_id"] = config?.bizId?.takeIf { it.isNotEmpty() } ?: "drs"
    }
}
