/*
 * Models one history entry, either an image source with its changes or an edit that wraps an
 * optional HistoryAction. Every instance draws a key from RequestIdGenerator when it is built.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

import network.RequestIdGenerator

sealed class EditCommit2 {

    /**
     * The key is declared in the body, so data-class equals, hashCode and copy ignore it, and each
     * copy gets a fresh key.
     */
    val key = RequestIdGenerator.nextId()

    data class ImageSource(
        val imageKey: String,
        val changes: List<Change>,
        private val msg: Map<String, String>? = null,
    ): EditCommit2() {
        override fun toString(): String {
            return "Local(imageKey=$imageKey, changes=$changes, msg=$msg)"
        }
    }

    data class EditAction(
        val action: HistoryAction?,
        private val msg: Map<String, String>? = null,
    ): EditCommit2(), AssetCache {
        /**
         * The action's subtype sets at most one of change, args and changes. All three are null
         * when action is null.
         */
        val change = if (action is HistoryAction.ChangeAction) {
            action.change
        } else null
        val args = if (action is HistoryAction.AnyAction) {
            action.args
        } else null
        val changes = if (action is HistoryAction.MultiChangeAction) {
            action.changes
        } else null

        /** The changes this action carries (an AnyAction carries none). */
        override fun toChanges(): List<Change> = listOfNotNull(change) + changes.orEmpty()
    }
}
