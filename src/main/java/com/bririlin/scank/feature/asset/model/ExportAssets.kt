/*
 * Serializable export result of a URL, conversion type and task id, all optional.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

@Serializable
data class ExportAssets @JvmOverloads constructor(
    val exportUrl: String? = null,
    val convertType: String? = null,
    val exportTaskId: String? = null,
)
