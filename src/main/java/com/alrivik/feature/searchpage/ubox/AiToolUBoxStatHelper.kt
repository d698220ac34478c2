/*
 * Builds parameter maps for AI tool UBox rendering and reports them as custom stat events under
 * one fixed page, event id and spm value. Each public method collects tool fields plus its own
 * values in insertion order. reportEvent then puts ev_ct=search first before sending.
 */
package com.alrivik.feature.searchpage.ubox

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData
import logging.Logger2
import app.stat4.SpmUtils

object AiToolUBoxStatHelper {
        /**
         * Adds nothing when data is null, so events still go out, just without tool fields.
         */
        private fun addToolParams(data: SearchAiToolCmsData.AiToolData?, map: MutableMap<String, String>) {
            if (data == null) return
            map["tool_func_id"] = data.key
            map["template_id"] = data.templateId
            map["template_url"] = data.templateUrl
            map["cms_res_code"] = data.cmsResCode
        }

        private fun reportEvent(event: String, params: Map<String, String>) {
            val map: MutableMap<String, String> = LinkedHashMap()
            map["ev_ct"] = "search"
            // Added after ev_ct, so a param named ev_ct would replace it.
            map.putAll(params)
            StatAgent.onCustomEvent(
                "Page_home_search", 19999, event, null,null,
                SpmUtils.withPrefixAndTwoParts("8995277", "0", "0"),
                map
            )
        }

        /** 开始渲染 */
        fun statRenderStart(data: SearchAiToolCmsData.AiToolData?) {
            val map: MutableMap<String, String> = LinkedHashMap()
            addToolParams(data, map)
            Logger2.debug("AiToolUBoxStatHelper", "statRenderStart: $map")
            reportEvent("ai_tool_ubox_start_render", map)
        }

        /** 白屏检测结果 */
        fun statWhiteScreen(data: SearchAiToolCmsData.AiToolData?, info: WhiteScreenDetectInfo) {
            val map: MutableMap<String, String> = LinkedHashMap()
            addToolParams(data, map)
            // Milliseconds between creating the info and calling finish on it.
            map["detect_cost"] = info.getDuration().toString()
            map["image_count"] = info.getImageCount().toString()
            map["text_count"] = info.getTextCount().toString()
            map["total_count"] = info.getTotalCount().toString()
            map["invalid_count"] = info.getInvalidCount().toString()
            // For 3 invalid views of 12 this gives 0.25; with nothing counted it is 0f/0, which
            // turns into NaN.
            map["invalid_rate"] = (info.getInvalidCount().toFloat() / info.getTotalCount()).toString()
            // Each reason, such as image_no_drawable, becomes its own key holding its count.
            for ((key, value) in info.getReasonCounts()) {
                map[key] = value.toInt().toString()
            }
            reportEvent("ai_tool_ubox_white_screen", map)
        }

        /** 渲染异常 */
        fun statRenderFailure(data: SearchAiToolCmsData.AiToolData?, errorCode: Int, errorMsg: String) {
            val map: MutableMap<String, String> = LinkedHashMap()
            addToolParams(data, map)
            map["error_code"] = errorCode.toString()
            map["error_msg"] = errorMsg
            Logger2.debug("AiToolUBoxStatHelper", "statRenderFailure: $map")
            reportEvent("ai_tool_ubox_render_failure", map)
        }

    }
