package com.brarelor.panel

import app.aistudio.history.CommitRecord
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

/**
 * The history record a panel commits for [this] draft: its snapshot carries the operation text under
 * "lastOperation" (left out when there is none) and "needCheckSecurity" as "1" or "0", which later
 * commits read back to carry the flag on.
 */
fun DraftData.toCheckedState(prompt: String?, requiresSecurityCheck: Boolean): CommitRecord {
    val snapshot = mutableMapOf<String, String>()
    if (prompt != null) {
        snapshot["lastOperation"] = prompt
    }
    snapshot["needCheckSecurity"] = if (requiresSecurityCheck) "1" else "0"
    return CommitRecord(this, snapshot)
}

/** The same record, for callers that pass the draft as the first argument. */
@JvmName("toCheckedStateOf")
fun toCheckedState(draftData: DraftData, description: String?, needCheckSecurity: Boolean): CommitRecord =
    draftData.toCheckedState(description, needCheckSecurity)
