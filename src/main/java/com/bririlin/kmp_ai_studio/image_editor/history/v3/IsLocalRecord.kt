/*
 * Commit predicate that is true only for ImageSource entries.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

class IsLocalRecord : (EditCommit2) -> Boolean {
    override fun invoke(it: EditCommit2): Boolean {
        return it is EditCommit2.ImageSource
    }
}
