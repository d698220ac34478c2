/*
 * Maps each TaskKind case to the string the API uses for it, offered both as an extension and as a
 * plain function returning the same value.
 */
package com.bririlin.kmp_ai_studio.task

fun TaskKind.toApiValue(): String {
    return when (this) {
        TaskKind.TextToImage -> "txt_to_image"
        TaskKind.ImageToImage -> "img_to_image"
        TaskKind.TextImageToVideo -> "txt_image_to_video"
        TaskKind.QueryAssetStatus -> "query_asset_status"
        TaskKind.PlayfulVideo -> "playful_video"
    }
}

/** The same value in the plain call form (toApiValue(kind)). */
@JvmName("toApiValueOf")
fun toApiValue(kind: TaskKind): String = kind.toApiValue()
