/*
 * Shows a fixed failure toast for any event it receives, ignoring both the key and the value.
 */
package com.brarelor.panel.edit.viewmodel

import action.BinaryAction

class ProcessFailedCallback(
    private val viewModel: LoadingToastManager
) : BinaryAction<String, Any?> {
    override fun invoke(key: String, value: Any?) {
        viewModel.showToast("处理失败，请稍后重试")
    }
}
