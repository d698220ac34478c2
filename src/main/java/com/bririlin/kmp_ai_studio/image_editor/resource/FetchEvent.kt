/*
 * Models the three outcomes of a resource fetch, each carrying its url, and maps each one to the
 * matching ResourceState through toResourceState.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

sealed class FetchEvent {
    data class onProgress(val url: String, val progress: Float) : FetchEvent()
    data class onSuccess(val url: String, val localPath: String) : FetchEvent()
    data class onFailure(val url: String, val msg: String) : FetchEvent()

    /**
     * The when is exhaustive over the sealed subclasses, so adding a new event type forces a
     * mapping here.
     */
    fun toResourceState(): ASResourceManager.ResourceState = when (this) {
        is onProgress -> ASResourceManager.ResourceState.Progress(url, progress)
        is onFailure -> ASResourceManager.ResourceState.Error(url, msg)
        is onSuccess -> ASResourceManager.ResourceState.Finish(url, localPath)
    }
}
