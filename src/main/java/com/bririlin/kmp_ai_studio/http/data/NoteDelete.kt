/*
 * Serializable reply to a note deletion, holding only a status code and message.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Both constructor properties override members declared in AIStudioResponse.
 */
@Serializable
data class NoteDelete(
    override val code: Int,
    override val msg: String
) : AIStudioResponse()
