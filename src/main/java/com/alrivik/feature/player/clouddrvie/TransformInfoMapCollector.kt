/*
 * Casts each upstream value to CloudPlayerItemState and forwards its playerTransformInfo. Every
 * value is forwarded, with no filtering of repeated transform info.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import kotlinx.coroutines.flow.FlowCollector

class TransformInfoMapCollector<T>(private val downstream: FlowCollector<PlayerTransformInfo>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    downstream.emit((value as CloudPlayerItemState).playerTransformInfo)
  }
}
