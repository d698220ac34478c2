/*
 * Matches only the exact target observer instance, by identity rather than equals.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

class SameReferencePredicate(val target: EditHistoryObserver) : (EditHistoryObserver) -> Boolean {
    override fun invoke(it: EditHistoryObserver): Boolean {
        return this.target === it
    }
}
