/*
 * Holds a draft's data and a private optional string map as an edit history record.
 */
package app.aistudio.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

data class EditRecord(override val draftData: DraftData, private val snapshot: Map<String, String>?) :
    HistoryRecord {
    override fun toString(): String =
        "EditorHistoryEditRecord(_draftData=$draftData, msg=$snapshot)"
}
