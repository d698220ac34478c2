package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The data of the cloud-drive file info response for a parent folder; only its update time is read
 * (the parent-dir info keeps total and fid from the play list metadata).
 */
@Serializable
data class ParentDirInfoResponse(
    @SerialName("updated_at")
    val updatedAt: Long? = null,
)
