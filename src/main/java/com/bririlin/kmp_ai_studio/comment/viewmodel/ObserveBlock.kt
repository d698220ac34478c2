package com.bririlin.kmp_ai_studio.comment.viewmodel

internal object ObserveBlock {
    /**
     * Hands the block to observeWaiting, which runs it against each observer.
     */
    val effect: suspend CommentViewModel.(CommentObserver.() -> Unit) -> Unit = { block -> observeWaiting(block) }
}
