/*
 * Deserializes a same-note list reply into an AIStudioResponse, reading the JSON keys status and
 * message into code and msg.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SameNoteListResponse(
    @SerialName("status")
    override val code: Int,
    @SerialName("message")
    override val msg: String,
    val data: SameNoteListData? = null,
) : AIStudioResponse()
