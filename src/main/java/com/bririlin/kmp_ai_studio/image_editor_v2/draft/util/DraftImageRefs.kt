/*
 * Exposes image reference building as an extension on draft data, handing this data to the given
 * draft handle's buildImageRef.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.util

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

import image.result.AsResult

fun DraftData.toImageRefs(draft: DraftHandle): AsResult<DraftImageRef> = draft.buildImageRef(this)
