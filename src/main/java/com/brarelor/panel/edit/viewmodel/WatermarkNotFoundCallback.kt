/*
 * Shows a fixed toast when an algorithm result comes back with no image data; any other value or
 * result type passes silently.
 */
package com.brarelor.panel.edit.viewmodel

import action.BinaryAction
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

class WatermarkNotFoundCallback(
    private val viewModel: LoadingToastManager
) : BinaryAction<String, Any?> {
    override fun invoke(key: String, value: Any?) {
        if (value is EditEventResultValue) {
            val result = value.result
            if (result is AlgorithmEditResult) {
                // The != false check covers both missing and empty data: null?.isEmpty() yields
                // null, and null != false is true.
                if (result.resultImageData?.isEmpty() != false) {
                    viewModel.showToast("未识别到水印，建议使用手动工具")
                }
            }
        }
    }
}
