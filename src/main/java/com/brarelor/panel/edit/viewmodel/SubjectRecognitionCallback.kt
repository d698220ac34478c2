/*
 * Shows a fixed toast whenever it is invoked, ignoring both the event key and the value.
 */
package com.brarelor.panel.edit.viewmodel

import action.BinaryAction

class SubjectRecognitionCallback(
    private val viewModel: LoadingToastManager
) : BinaryAction<String, Any?> {
    override fun invoke(key: String, value: Any?) {
        viewModel.showToast("正在识别画面主体")
    }
}
