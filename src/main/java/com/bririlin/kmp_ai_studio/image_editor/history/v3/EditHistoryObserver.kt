package com.bririlin.kmp_ai_studio.image_editor.history.v3

/**
 * 编辑历史观察者
 */
@Deprecated("请使用 Draft")
data class EditHistoryObserver(
    val historyDidUndo: ((EditHistory, EditCommit2) -> Unit)? = null,
    val historyDidRedo: ((EditHistory, EditCommit2) -> Unit)? = null,
    val historyDidAddCommit: ((EditHistory, EditCommit2) -> Unit)? = null,
    val historyDidRemoveCommit: ((EditHistory, EditCommit2?) -> Unit)? = null,
)
