/*
 * Fetches notes by POSTing channel, author, direction, position and limit to the note-list
 * endpoint, turning a comma-separated note id string into a list. A NoteList always comes back,
 * even when the request throws.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.NoteList

suspend fun getNoteList(
    noteId: String? = null,
    channelId: String? = null,
    authorId: String? = null,
    direction: String? = null,
    pos: Long? = 0,
    limit: Int = 20
): NoteList {
    // For example " a, ,b" becomes [a, b]; a null or blank string gives an empty list, so no
    // noteIds key is sent.
    val noteIds = noteId?.split(",")
        ?.map { it.trim() }
        ?.filter { it.isNotEmpty() }
        ?: emptyList()

    val params =
        mutableMapOf<String, Any?>(
            "channelId" to channelId,
            "authorId" to authorId,
            "direction" to direction,
            "pos" to pos,
            "limit" to limit
        ).apply {
            // 只有在 noteIds 列表非空时才添加 "noteIds" 字段
            if (noteIds.isNotEmpty()) {
                put("noteIds", noteIds)
            }
        }

    return try {
        AIStudioHttpClient.makeRequest<NoteList>(
            AIStudioApiResponseType.NOTE_LIST,
            "/api/app/v1/note/list",
            AIStudioHttpClient.ExecuteType.POST_AS,
            params
        )
    } catch (t: Throwable) {
        // Any Throwable becomes code -1 with its message; a null message becomes the text "null".
        NoteList(-1, t.message.toString(), null)
    }
}
