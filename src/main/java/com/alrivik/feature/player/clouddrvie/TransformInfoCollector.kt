/*
 * Pushes transform values onto the layout's video adapter as a terminal collector. It keeps no
 * state, so each value is applied independently of the previous one.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 监听来自PlayerItemState#transformInfo的数据
 * 每次数据变化都会更新videoViewAdapter的如下属性：ratio，offset，rotation
 *
 */
class TransformInfoCollector(private val layout: CDMediaPlayer.MediaPlayerItemLayout) : FlowCollector<PlayerTransformInfo> {
  override suspend fun emit(value: PlayerTransformInfo) {
    layout.videoViewAdapter.setResizeRatio(value.resizeRatio)
    layout.videoViewAdapter.setOffset(value.offsetX, value.offsetY)
    // Rotation uses the center coordinates carried in the same value, not the offset.
    layout.videoViewAdapter.setRotation(
        value.rotateDegree, value.centerX, value.centerY
    )
  }
}
