/*
 * Pairs a draft's data with an optional string map as one committed history record.
 */
package app.aistudio.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

data class CommitRecord(override val draftData: DraftData, val snapshot: Map<String, String>?) :
    HistoryRecord {
    override fun toString(): String =
        "EditorHistoryCommitRecord(_draftData=$draftData, msg=$snapshot)"
}
