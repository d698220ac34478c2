/*
 * Shows the toast text carried by an EditEventToastValue; any other value type produces no
 * message.
 */
package com.brarelor.panel.edit.viewmodel

import action.BinaryAction
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventToastValue

class ResultMessageCallback(
    private val viewModel: LoadingToastManager
) : BinaryAction<String, Any?> {
    override fun invoke(key: String, value: Any?) {
        if (value is EditEventToastValue) {
            viewModel.showToast(value.toast)
        }
    }
}
