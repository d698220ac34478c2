/*
 * Same test as IsLocalRecord: true only for ImageSource commits.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

class IsLocalRecordCheck : (EditCommit2) -> Boolean {
    override fun invoke(it: EditCommit2): Boolean {
        return it is EditCommit2.ImageSource
    }
}
