/*
 * Keeps typed text within a configured maximum length and reports every change to the view model.
 * The limit is read from the current UI state on each change; longer text is shortened, the cursor
 * is put at its end and a toast names the limit, while other text is forwarded as is. The text
 * bar's with-text state follows whether the text is blank.
 */
package com.alrivik.chat.input

import android.text.Editable
import android.text.TextWatcher
import com.bririlin.browser.R
import com.alrivik.ui.toast.ToastManager

class InputTextWatcher(private val model: InputBarVModel, private val layer: ChatInputBarLayer) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val maxCount = model.uiState.value.context.config.moreInputConfig.maxTextCount
        // Input past the configured limit is cut back to the limit and the user is told why
        if (s != null && s.length > maxCount) {
            val maxTextCountToast = layer.context.getString(R.string.ai_chat_inputbar_edittext_max_text_count_toast)
            ToastManager.getInstance().showToast(String.format(maxTextCountToast, maxCount), 1)
            // For example, with a limit of 500, pasting to 520 characters keeps characters 0 to
            // 499.
            val subSequence = s.subSequence(0, maxCount)
            // Setting the text re-enters this watcher with exactly maxCount characters, which
            // takes the else branch, so the model receives the shortened text twice.
            layer.textBar.editText.setText(subSequence)
            layer.textBar.editText.setSelection(subSequence.length)
            model.sendEffect(InputEvent.OnInputTextChange(subSequence.toString()))
        } else {
            model.sendEffect(InputEvent.OnInputTextChange(s?.toString()))
        }
        // Null, empty and whitespace-only text all count as no text.
        layer.textBar.setWithText(!s.isNullOrBlank())
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
