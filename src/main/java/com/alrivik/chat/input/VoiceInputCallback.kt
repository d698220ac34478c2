/*
 * Connects voice-input events to the chat input bar. Showing and dismissing the voice box send
 * chat_voice_state start and finish messages to the web side, and a cancel error is tracked as a
 * stat event. A non-empty recognized text is either put back into the input box or sent through
 * checkAndSend. In the send case, VoiceSendCallback receives the outcome and handles it.
 */
package com.alrivik.chat.input

import app.chat.core.ChatCallback
import app.delegate2.StatDelegateHolder
import app.stat4.SpmUtils
import app.stat4.StatEvent
import chatstat.ChatStatParams
import com.alrivik.chat.web.ToWebMessage
import org.json.JSONObject

class VoiceInputCallback(
    private val inputVModel: InputBarVModel,
    private val startTimeMillis: Long,
) : ChatCallback {

    override fun onShow() {
        val json = JSONObject()
        json.put("state", "start")
        inputVModel.webMessageBridger.sendMessage(ToWebMessage("chat_voice_state", json))
    }

    override fun onDismiss() {
        val json = JSONObject()
        json.put("state", "finish")
        inputVModel.webMessageBridger.sendMessage(ToWebMessage("chat_voice_state", json))
    }

    override fun onError(code: Int) {
        // 10086：语音框被取消
        if (code == 10086) {
            val context = inputVModel.chatWindowContext
            val event = StatEvent.create(
                context.pageName, "input_voice_box_cancel",
                SpmUtils.joinWithDots("a2s0k", context.bizTag, "input_frame", "voice_box"),
                "quark_chat"
            )
            StatDelegateHolder.instance.track(
                event,
                ChatStatParams.build(context, null)
            )
        }
    }

    override fun onResult(text: String?) {
        if (!text.isNullOrEmpty()) {
            // If any upload has not succeeded, the text goes to the input box instead of being
            // sent. With no files, allFilesUploaded returns true, so the text is sent.
            if (!inputVModel.mutableUiState.value.uploadPanel.allFilesUploaded()) {
                inputVModel.setUiState(inputVModel.uiState.value.copy(textInputState = TextInputState.NORMAL))
                inputVModel.sendEvent(InputBarAction.ShowText(text))
            } else {
                // sendText is set before checkAndSend runs, so the send path can read the
                // recognized text from the UI state.
                inputVModel.setUiState(inputVModel.uiState.value.copy(sendText = text))
                val params = mutableMapOf(
                    "send_entry" to "3"
                )
                inputVModel.checkAndSend(
                    "is_chat_vqa_voice",
                    params,
                    VoiceSendCallback(
                        inputVModel,
                        text,
                        startTimeMillis
                    )
                )
            }
        }
    }
}
