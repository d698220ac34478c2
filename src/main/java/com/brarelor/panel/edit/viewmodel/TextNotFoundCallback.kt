/*
 * Shows a fixed toast when an algorithm result arrives without image data; other values and result
 * types are ignored.
 */
package com.brarelor.panel.edit.viewmodel

import action.BinaryAction
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

class TextNotFoundCallback(
    private val viewModel: LoadingToastManager
) : BinaryAction<String, Any?> {
    override fun invoke(key: String, value: Any?) {
        if (value is EditEventResultValue) {
            val result = value.result
            if (result is AlgorithmEditResult) {
                // The != false check fires for both null and empty data, since null?.isEmpty()
                // gives null, which is not false.
                if (result.resultImageData?.isEmpty() != false) {
                    viewModel.showToast("未识别文字，建议使用手动工具")
                }
            }
        }
    }
}
