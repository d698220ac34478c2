/*
 * Same test as IsEditActionFilter: true only for EditAction commits.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

class IsEditRecordFilter : (EditCommit2) -> Boolean {
    override fun invoke(it: EditCommit2): Boolean {
        return it is EditCommit2.EditAction
    }
}
