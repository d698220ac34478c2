/*
 * Bundles three listener functions, each given the resource url, for fetch progress, success with
 * a local path, and failure with a message.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

data class ASFetchResourceCallback(
    val onProgress: (url: String, progress: Float) -> Unit,
    val onSuccess: (url: String, path: String) -> Unit,
    val onFailure: (url: String, message: String) -> Unit
)
