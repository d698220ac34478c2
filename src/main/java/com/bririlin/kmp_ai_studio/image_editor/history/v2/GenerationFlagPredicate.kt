/*
 * True only for Generation commits whose isTerminal() is true; any other commit yields false.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2

internal class GenerationFlagPredicate : Function1<EditCommit, Boolean> {
    override operator fun invoke(obj: EditCommit): Boolean {
        return (obj as? EditCommit.Generation)?.isTerminal() ?: false
    }
}
