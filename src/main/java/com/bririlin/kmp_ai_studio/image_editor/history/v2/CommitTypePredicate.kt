/*
 * Matches only EditCommit.EditAction commits; any other commit yields false.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2

internal class CommitTypePredicate : Function1<EditCommit, Boolean> {
    override operator fun invoke(obj: EditCommit): Boolean {
        return obj is EditCommit.EditAction
    }
}
