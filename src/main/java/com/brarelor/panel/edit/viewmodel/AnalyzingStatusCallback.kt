/*
 * Shows the fixed loading toast each time it is invoked and ignores both the key and the value.
 */
package com.brarelor.panel.edit.viewmodel

import action.BinaryAction

class AnalyzingStatusCallback(
    val loadingToastManager: LoadingToastManager
) : BinaryAction<String, Any?> {
    override fun invoke(key: String, value: Any?): Unit {
        loadingToastManager.showToast("智能分析中")
    }
}
