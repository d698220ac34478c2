package com.alrivik.feature.selsara.detail

import android.view.View
import android.widget.TextView
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

/**
 * 绑定 Tab 选中状态
 * @param index Tab 索引
 * @param tvTab Tab 文字视图
 * @param indicator Tab 指示下划线
 */
suspend fun AssetDetailEditWindow.bindTabSelection(
    index: Int,
    tvTab: TextView,
    indicator: View
) {
    // Called once per tab with its own index; an index matching no tab leaves all tabs unselected.
    store.state
        .map { it.tabIndex }
        .collectFlow(TabSelectionCollector(index, tvTab, indicator))
}
