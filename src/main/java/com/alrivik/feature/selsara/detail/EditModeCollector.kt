/*
 * Applies each edit-mode flag to an AssetDetailEditWindow. Every emitted Boolean sets the divider
 * and the edit title bar to opposite visibility and recolors the status bar and navigation bar
 * together.
 */
package com.alrivik.feature.selsara.detail

import android.graphics.Color
import android.view.View
import com.alrivik.feature.navigationbar.NaviBarIconMode
import com.alrivik.feature.navigationbar.NavigationBarManager
import kotlinx.coroutines.flow.FlowCollector

class EditModeCollector(
    private val window: AssetDetailEditWindow
) : FlowCollector<Boolean> {

    override suspend fun emit(isEditMode: Boolean) {
        if (isEditMode) {
            // 编辑模式：隐藏分割线，显示编辑标题栏，颜色改变
            window.dividerView.visibility = View.GONE
            window.editTitleLayout.visibility = View.VISIBLE
            window.statusBarParam.setStatusBarColor(Color.parseColor("#F1F2F8"))
            // The navigation bar gets the same color string as the status bar, so both bars match.
            // The icon mode is DARK in both branches.
            NavigationBarManager.getInstance().applyNavBarStyle(
                window.host,
                Color.parseColor("#F1F2F8"),
                NaviBarIconMode.DARK
            )
        } else {
            // 普通模式：恢复默认
            window.dividerView.visibility = View.VISIBLE
            // Each branch sets every property it touches, so whichever value arrives first, the
            // views end up in a complete state for that mode.
            window.editTitleLayout.visibility = View.GONE
            window.statusBarParam.setStatusBarColor(Color.parseColor("#FFFFFF"))
            NavigationBarManager.getInstance().applyNavBarStyle(
                window.host,
                Color.parseColor("#FFFFFF"),
                NaviBarIconMode.DARK
            )
        }
    }
}
