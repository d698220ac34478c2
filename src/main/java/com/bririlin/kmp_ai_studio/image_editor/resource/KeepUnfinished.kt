package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlin.jvm.internal.Ref

// Stores the local path once the resource is finished and stops the collection
suspend fun keepUnfinished(state: ResourceState, localPath: Ref.ObjectRef<String?>): Boolean {
    // Returns false to stop collection and keeps the local path of the Finish state.
    if (state is ResourceState.Finish) {
        localPath.element = state.localPath
        return false
    }
    return true
}
