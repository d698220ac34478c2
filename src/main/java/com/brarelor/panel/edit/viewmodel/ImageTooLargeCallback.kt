/*
 * Shows a fixed toast when an error event carries code -10; other codes and value types are
 * ignored.
 */
package com.brarelor.panel.edit.viewmodel

import action.BinaryAction
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventErrorValue

class ImageTooLargeCallback(
    private val viewModel: LoadingToastManager
) : BinaryAction<String, Any?> {
    override fun invoke(key: String, value: Any?) {
        if (value is EditEventErrorValue && value.code.toInt() == -10) {
            viewModel.showToast("图片过大，暂不支持处理，请压缩后再试")
        }
    }
}
