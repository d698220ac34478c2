/*
 * Serializable holder of nullable total, finished and percent values defaulting to 0, plus a
 * success flag defaulting to null.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskInfoData(
        val total: Int? = 0,
        val finished: Int? = 0,
        val percent: Int? = 0,
        val success: Boolean? = null
)
