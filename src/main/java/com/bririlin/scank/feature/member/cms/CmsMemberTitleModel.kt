/*
 * Wraps the JSON data array of title items.
 */
package com.bririlin.scank.feature.member.cms

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent data yields null.
 */
@Serializable
class CmsMemberTitleModel(
    @SerialName("data") val data: List<CmsMemberTitleItem>? = null
)
