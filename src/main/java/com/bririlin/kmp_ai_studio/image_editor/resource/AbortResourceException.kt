/*
 * Cancellation exception holding a ResourceState.Error; the progress collectors throw it to stop a
 * collection.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import java.util.concurrent.CancellationException

class AbortResourceException(val error: ResourceState.Error) : CancellationException("met Error")
