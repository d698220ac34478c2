/*
 * Serializable response whose data payload is optional and is null when absent from the input.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class NoteList(
    override val code: Int,
    override val msg: String,
    val data: NoteListData? = null
) : AIStudioResponse()
