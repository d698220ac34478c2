/*
 * Maps store state to its showEditMode flag and hands each value to an EditModeCollector for this
 * window.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

/**
 * 绑定编辑模式状态
 * 控制标题栏、状态栏等样式变化
 */
suspend fun AssetDetailEditWindow.bindEditMode() {
    store.state
        .map { it.showEditMode }
        .collectFlow(EditModeCollector(this))
}
