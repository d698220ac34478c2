/*
 * Turns one history commit into a lazy sequence of changes, so a list of commits can be flatMapped
 * into a single list of changes.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

// Flattens an edit commit into the changes it carries
class EditChangesSequence : (EditCommit2) -> Sequence<Change> {
    override fun invoke(it: EditCommit2): Sequence<Change> {
        // A ChangeAction gives one change and a MultiChangeAction gives its list in order.
        // ImageSource commits, AnyAction and null actions give nothing.
        return if (it is EditCommit2.EditAction && it.action is HistoryAction.ChangeAction) {
            arrayOf(it.action.change).asSequence()
        } else if (it is EditCommit2.EditAction && it.action is HistoryAction.MultiChangeAction) {
            it.action.changes.asSequence()
        } else {
            emptySequence<Change>()
        }
    }
}
