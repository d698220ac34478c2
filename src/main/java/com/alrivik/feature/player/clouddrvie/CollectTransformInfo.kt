/*
 * Wires the item state's transform info into this layout's video adapter through
 * TransformInfoCollector.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.collectFlow

suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectTransformInfo() {
    TransformInfoFlow(itemStore.state).collectFlow(TransformInfoCollector(this))
}
