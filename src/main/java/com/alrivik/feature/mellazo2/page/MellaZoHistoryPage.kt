/*
 * A window showing the history list. It scopes a history view model to itself and hands it to a
 * padded refresh view, and refresh() starts that view's refresh through a static helper.
 */
package com.alrivik.feature.mellazo2.page

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.alrivik.feature.mellazo2.base.MellaZoBaseWindow
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.vm.MellaZoHistoryViewModel
import com.alrivik.feature.mellazo2.widget.MellaZoHistoryRefreshView

class MellaZoHistoryPage(context: Context) :
    MellaZoBaseWindow(context) {

    val viewModel: MellaZoHistoryViewModel =
        ViewModelProvider(this).get(MellaZoHistoryViewModel::class.java)

    /**
     * No flows are collected, so all updates reach the list through the refresh view's vm.
     */
    override suspend fun observeFlows() {
    }

    /**
     * Declared after viewModel because property initializers run in order, and this one reads
     * viewModel.
     */
    private val refreshView = MellaZoHistoryRefreshView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        vm = viewModel
        setPadding(DimenUtil.dp2px(20), 0, DimenUtil.dp2px(20), 0)
    }

    fun refresh() {
        MellaZoHistoryRefreshView.startRefresh(refreshView)
    }
}
