/*
 * Commit predicate that is true only for EditAction entries.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

class IsEditActionFilter : (EditCommit2) -> Boolean {
    override fun invoke(it: EditCommit2): Boolean {
        return it is EditCommit2.EditAction
    }
}
