/*
 * Shows a "fetching tags" toast, ignoring both arguments.
 */
package com.brarelor.panel.edit.viewmodel

import action.BinaryAction

class TagLoadingCallback(val viewModel: LoadingToastManager) : BinaryAction<Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?) = viewModel.showToast("获取标签中")
}
