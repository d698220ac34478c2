/*
 * Handles each entry event by first scheduling a fallback finish. It then ends the animation right
 * away, or for P2P only once the image load status allows drawing.
 */
package com.alrivik.feature.bradavan.model

import com.alrivik.feature.bradavan.Anim
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take

internal suspend fun EntryAnimVModel.collectEvents() =
    with(context) {
        vModel.entryEvents.collect {
            ThreadManager.postDelayed(
                2,
                finishRunnable,
                // 保底时间
                500
            )
            // P2P 动画需等待图片加载状态后再结束
            if (context.anim == Anim.P2P) {
                // A missing status flow becomes a flow holding null, which never passes the
                // filter, so only the other flow can release the finish.
                val firstFlow = context.entryPicInfo?.picInfo?.thumbLoadStatus
                    ?: MutableStateFlow(null)
                val secondFlow = context.entryPicInfo?.picInfo?.loadStatus
                    ?: MutableStateFlow(null)
                // combine emits only once both flows hold a value, and take(1) posts the finish at
                // most once per entry event.
                combine(firstFlow, secondFlow) { one, two ->
                    Pair(one, two)
                }.filter {
                    // 缩略图或大图可绘制，或大图加载失败时放行
                    it.first == LoadStatus.READY_TO_DRAW ||
                        it.second == LoadStatus.READY_TO_DRAW ||
                        it.second == LoadStatus.FAILURE
                }.take(1)
                    .collect(CallFinishCollector(this@collectEvents))
            } else {
                ThreadManager.post { callFinishDelayed() }
            }
        }
    }
