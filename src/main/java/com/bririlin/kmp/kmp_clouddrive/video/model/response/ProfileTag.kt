/*
 * Serializable tag: the channel_type key fills channelType, and absent keys decode to empty
 * strings or an empty query list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileTag(
    @SerialName("channel_type")
    val channelType: String = "",
    val name: String = "",
    val query: List<Query> = listOf()
)
