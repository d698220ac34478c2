/*
 * Asks the parent view to stop intercepting touches whenever true arrives; false is ignored, and
 * nothing happens without a parent.
 */
package com.alrivik.feature.player.ui

import kotlinx.coroutines.flow.FlowCollector

/** 触摸拦截收集器 — 请求父 View 不拦截触摸事件 */
internal class ParentTouchCollector(
    private val manipulator: Manipulator,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            manipulator.parent?.requestDisallowInterceptTouchEvent(true)
        }
    }
}
