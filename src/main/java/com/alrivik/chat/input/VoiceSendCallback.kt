/*
 * Handles the result of the voice send check. If sending is refused, the recognized text goes back
 * into the input box with text input reset to NORMAL. If sending is allowed, an
 * input_voice_box_send stat event is tracked with the session duration.
 */
package com.alrivik.chat.input

import app.delegate2.StatDelegateHolder
import app.stat4.SpmUtils
import app.stat4.StatEvent
import callback.BooleanCallback
import chatstat.ChatStatParams

class VoiceSendCallback(
    private val inputVModel: InputBarVModel,
    private val recognizedText: String,
    private val startTimeMillis: Long,
) : callback.ArgCallback<Boolean> {

    override fun invoke(canSend: Boolean) {
        if (!canSend) {
            inputVModel.setUiState(inputVModel.uiState.value.copy(textInputState = TextInputState.NORMAL))
            inputVModel.sendEvent(InputBarAction.ShowText(recognizedText))
        } else {
            val context = inputVModel.chatWindowContext
            // Elapsed milliseconds since startTimeMillis; for example, a start of 1000 and a
            // current time of 4500 give a voice_dur of "3500".
            val duration = System.currentTimeMillis() - startTimeMillis
            val event = StatEvent.create(
                context.pageName, "input_voice_box_send",
                SpmUtils.joinWithDots("a2s0k", context.bizTag, "input_frame", "voice_box"),
                "quark_chat"
            )
            val statParams = ChatStatParams.build(context, null)
            statParams["voice_dur"] = duration.toString()
            StatDelegateHolder.instance.track(event, statParams)
        }
    }
}
