/*
 * Shows a "removal failed, please retry" toast, ignoring both arguments.
 */
package com.brarelor.panel.edit.viewmodel

import action.BinaryAction

class RemoveFailedCallback(val viewModel: LoadingToastManager) : BinaryAction<Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?) = viewModel.showToast("消除失败，请重试")
}
