/*
 * Turns upload and input-panel callbacks into InputEvent effects on the model; each callback sends
 * at most one event, and only the suggestion callback filters first.
 */
package com.alrivik.chat.input

import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.input.multimodal.ClickEntry
import com.alrivik.chat.input.upload.UploadItemUiInfo
import com.alrivik.chat.input.upload.UploadListener
import com.alrivik.chat.qk_export.MoreInputType

class InputUploadListener(private val model: InputBarVModel) : UploadListener {
    override fun onInputTypeSelected(type: MoreInputType) {
        // The entry is fixed to PANEL_MORE, so every type picked here is reported as coming from
        // the more panel.
        model.sendEffect(InputEvent.InputFile(type, ClickEntry.PANEL_MORE))
    }

    override fun onFileCancel(item: UploadFileState) {
        model.sendEffect(InputEvent.RemoveInputFle(item))
    }

    override fun onSuggestionClick(index: Int, item: ImageSugData) {
        // Argument order flips here: the callback gives the index first, while the event takes the
        // item first.
        model.sendEffect(InputEvent.OnImageSugClick(item, index))
    }

    override fun onFileRetry(item: UploadFileState) {
        model.sendEffect(InputEvent.RetryInputFleUpload(item))
    }

    override fun onSuggestionsReceived(item: UploadFileState, uiInfoList: List<UploadItemUiInfo>) {
        // Only finished uploads (succeeded or failed) can be previewed
        if (item.state == UploadFileState.UploadingState.SUCCESS || item.state == UploadFileState.UploadingState.FAILED) {
            model.sendEffect(InputEvent.OpenImagePreview(item, uiInfoList))
        }
    }
}
