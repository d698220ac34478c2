/*
 * Turns each suggestion-list state emitted to it into exposure stat reports for the camera confirm
 * page. A function list gives one exposure per function, an image suggestion list gives one per
 * suggestion, and Empty gives a single exposure tagged with a biz id. Each report starts from
 * query params built from the view model's current capture context, and item-specific keys are
 * then added. Any other state is ignored.
 */
package com.alrivik.feature.aichat.vmodel

import aichat.query.AiChatQueryParams
import com.alrivik.business.stat.StatAgent
import com.alrivik.chat.config.BizId
import kotlinx.coroutines.flow.FlowCollector
import app.stat4.SpmUtils
import app.stat4.StatEvent

internal class CollectEventCollector(private val viewModel: AIChatConfirmationVModel) : FlowCollector<SugListState> {

    override suspend fun emit(value: SugListState) {
        if (value is SugListState.FunctionList) {
            val functions = value.functions
            // The capture context is read once per emission and shared by every function item's
            // params.
            val param = viewModel.captureContext()
            // One event object is built per emission and reused for each item's exposure.
            val event = StatEvent.create(
                "page_chat_camera",
                "camera_function_show",
                SpmUtils.joinWithDots(
                    "a2s0k",
                    "quark_chat_camera",
                    "camera_confirm",
                    "function"
                ),
                "quark_chat"
            )
            functions.forEach { function ->
                val args = AiChatQueryParams.buildQueryParams(param)
                // Null function fields are sent as empty strings, so every key is always present.
                args["func_name"] = function.text ?: ""
                args["func_value"] = function.value ?: ""
                args["func_action"] = function.action ?: ""
                StatAgent.exposure(event, args)
            }
        } else if (value is SugListState.ImageSugList) {
            val paaList = value.imageSugs
            val param = viewModel.captureContext()
            val event = StatEvent.create(
                "page_chat_camera",
                "camera_paa_show",
                SpmUtils.joinWithDots(
                    "a2s0k",
                    "quark_chat_camera",
                    "camera_confirm",
                    "paa"
                ),
                "quark_chat"
            )
            // When imageSugs is null, nothing is reported for this emission.
            paaList?.forEach {
                val args = AiChatQueryParams.buildQueryParams(param)
                args["paa_query"] = it.text.toString()
                args["paa_type"] = it.from ?: ""
                // The same from value is sent under both paa_type and sug_type.
                args["sug_type"] = it.from ?: ""
                StatAgent.exposure(event, args)
            }
        } else if (value is SugListState.Empty) {
            val param = viewModel.captureContext()
            val event = StatEvent.create(
                "page_chat_camera",
                "press_to_speech_show",
                SpmUtils.joinWithDots(
                    "a2s0k",
                    "quark_chat_camera",
                    "camera_confirm",
                    "press_to_speech"
                ),
                "quark_chat"
            )
            // The Empty state reports exactly once, with the biz id set to the aiCamera key.
            val args = AiChatQueryParams.buildQueryParams(param)
            args["biz_id"] = BizId.aiCamera.bizKey
            StatAgent.exposure(event, args)
        }
    }
}
