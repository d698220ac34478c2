/*
 * Holds one entry-title pair decoded from JSON.
 */
package com.bririlin.scank.feature.member.cms

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode as null.
 */
@Serializable
data class CmsMemberTitleItem(
    @SerialName("entry") val entry: String? = null,
    @SerialName("title") val title: String? = null
)
