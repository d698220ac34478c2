/*
 * Predicate matching only the same observer instance by ===, not by data class equality.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

class ObserverMatcher(val observer: CommentViewModelObserver) : (CommentViewModelObserver) -> Boolean {
    override operator fun invoke(obj: CommentViewModelObserver): Boolean {
        return obj === observer
    }
}
