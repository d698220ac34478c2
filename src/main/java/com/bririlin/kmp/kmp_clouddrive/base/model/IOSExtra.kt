/*
 * Carries optional media details through kotlinx serialization, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so missing keys decode without error.
 */
@Serializable
data class IOSExtra(
    @SerialName("local_file_path") val localFilePath: String? = null,
    @SerialName("local_identifier") val localIdentifier: String? = null,
    val resolution: String? = null
)
