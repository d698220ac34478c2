/*
 * Walks image keys and the render image's layers in step, pairing each layer with its key and the
 * key before it.
 */
package com.bririlin.kmp_ai_studio.stackrunner.transition

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

/**
 * 依次产出 (上一个 key, 当前 key, 图层)，直到 key 或图层用尽
 */
internal suspend fun SequenceScope<Triple<String?, String, DraftLayer>>.layersSequence(
        imageKeys: Sequence<String>,
        inputs: AsEditorLayerConvertInput
) {
    val iter = imageKeys.iterator()
    val layerIter = inputs.renderImage.layers.iterator()
    // Null on the first step, so keys a, b, c with two layers yield (null, a, L1) then (a, b, L2),
    // and c is dropped.
    var lastKey: String? = null
    while (iter.hasNext() && layerIter.hasNext()) {
        val key = iter.next()
        val layer = layerIter.next()
        yield(Triple(lastKey, key, layer))
        lastKey = key
    }
}
