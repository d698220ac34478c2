/*
 * Styles one tab from the store's selected tab index. Each collector is created with its own fixed
 * index, so each tab needs its own instance.
 */
package com.alrivik.feature.selsara.detail

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.flow.FlowCollector

class TabSelectionCollector(
    private val index: Int,
    private val tvTab: TextView,
    private val indicator: View
) : FlowCollector<Int> {

    /**
     * All three properties use the same tabIndex == index test, so a tab is styled as either fully
     * selected or fully unselected.
     */
    override suspend fun emit(tabIndex: Int) {
        // 更新文字颜色：选中蓝色，未选中灰色
        val textColor = if (tabIndex == index) {
            Color.parseColor("#0D53FF")
        } else {
            Color.parseColor("#666666")
        }
        tvTab.setTextColor(textColor)

        // 更新字体样式：选中粗体，未选中常规
        tvTab.typeface = if (tabIndex == index) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }

        // 更新指示线：选中显示，未选中隐藏
        indicator.visibility = if (tabIndex == index) {
            View.VISIBLE
        } else {
            // INVISIBLE keeps the indicator's space, so selecting a tab does not shift the tab
            // layout.
            View.INVISIBLE
        }
    }
}
