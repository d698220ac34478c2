/*
 * Opens the crop window on the original image. It first awaits the view model's origin-decode
 * deferred, and it ends without showing anything if that fails or yields null. It then reports the
 * crop click and fills a CropState with the bitmap, chat entry, the current crop rect and
 * rotation, and the tapped view's position. A CropResultHandler bound to this view model is
 * attached, and the state is sent as a SHOW_CROP_WINDOW message.
 */
package com.alrivik.feature.aichat.vmodel

import aichat.query.AiChatQueryParams
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.aichat.crop.CropState
import com.alrivik.feature.aichat.vmodel.ChatInputAction.CropAction
import message.EventDispatcher
import message.MessageIds as EventIds
import app.context2.Logger2
import app.stat4.SpmUtils
import app.stat4.StatEvent

/**
 * 执行裁剪
 */
internal class DoCropTask(
    private val viewModel: AIChatConfirmationVModel,
    private val action: CropAction
) {

    suspend fun run() {
        val deferred = viewModel.originDecodeDeferred()
        val bitmap = try {
            // await rethrows any exception from the decode; it is logged here and treated as no
            // bitmap.
            deferred.await()
        } catch (e: Exception) {
            Logger2.error("", e)
            null
        }
        bitmap ?: return
        StatAgent.click(
            StatEvent.create(
                "page_chat_camera",
                "camera_crop_click",
                SpmUtils.joinWithDots(
                    "a2s0k",
                    "quark_chat_camera",
                    "camera_confirm",
                    "crop_button",
                ),
                "quark_chat"
            ),
            AiChatQueryParams.buildQueryParams(viewModel.captureContext())
        )
        val state = CropState()
        state.bitmap = bitmap
        state.chatEntry = viewModel.captureContext().entry
        // The crop rect and rotation come from the current UI state, so the window starts from the
        // last crop.
        state.cropRect = viewModel.stateFlow.value.cropRect
        state.rotation = viewModel.stateFlow.value.cropRotation
        state.displayRect = action.viewPosition
        state.event = CropResultHandler(viewModel)
        EventDispatcher.getInstance()
            .send(EventIds.SHOW_CROP_WINDOW, 0, 0, state)
    }
}
