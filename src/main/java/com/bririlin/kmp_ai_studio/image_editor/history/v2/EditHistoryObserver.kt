/*
 * Holds four optional callbacks, each taking the history and a commit and defaulting to null; only
 * the removal callback accepts a null commit.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2

data class EditHistoryObserver(
    val historyDidUndo: ((EditHistory, EditCommit) -> Unit)? = null,
    val historyDidRedo: ((EditHistory, EditCommit) -> Unit)? = null,
    val historyDidAddCommit: ((EditHistory, EditCommit) -> Unit)? = null,
    val historyDidRemoveCommit: ((EditHistory, EditCommit?) -> Unit)? = null,
)
