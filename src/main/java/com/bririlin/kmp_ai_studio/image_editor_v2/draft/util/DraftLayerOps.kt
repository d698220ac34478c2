/*
 * Returns changed copies of draft data and never mutates the receiver: addLayer appends a layer
 * and chains the image key, while resetToBaseImage drops every layer.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.util

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

import io.ktor.util.sha1

@OptIn(ExperimentalStdlibApi::class)
fun DraftData.addLayer(layer: DraftLayer): DraftData {
    // The new image key is the hex sha1 of the old key concatenated with the layer id, the same
    // step that asImageKeys repeats.
    return copy(
        layers = layers + layer,
        image = sha1((this.image + layer.id()).encodeToByteArray()).toHexString(),
    )
}

fun DraftData.resetToBaseImage(baseImage: String): DraftData {
    return copy(
        layers = emptyList(),
        image = baseImage,
        baseImage = baseImage,
    )
}
