/*
 * Maps a flow of item states to their transform info by wrapping the downstream collector in
 * TransformInfoMapCollector. Each collect call starts its own collection of the source.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TransformInfoFlow(private val source: Flow<CloudPlayerItemState>) : Flow<PlayerTransformInfo> {
  override suspend fun collect(collector: FlowCollector<PlayerTransformInfo>) {
    source.collect(TransformInfoMapCollector(collector))
  }
}
