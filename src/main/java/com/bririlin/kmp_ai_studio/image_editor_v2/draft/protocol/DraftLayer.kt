package com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol

import app.network2.RequestIdGenerator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonObject

/**
 * layerId is written as "layerId" but decoded from "layerId", "layer_id" or "change_id". When none
 * is present, RequestIdGenerator.delegate() supplies it.
 */
@Serializable
data class DraftLayer(
    val type: String,
    val apply: Boolean,
    @SerialName("create_time")
    val createTime: String,
    val params: JsonObject
) {
    // Declared outside the constructor so it does not take part in equals, hashCode, toString or copy
    @JsonNames("layer_id", "change_id")
    val layerId: String = RequestIdGenerator.INSTANCE.generate()

    /** The layer id, in the call form the image-key chain uses. */
    fun id(): String = layerId

    interface DraftLayerItem {
        fun toDraftLayer(): DraftLayer
    }
}
