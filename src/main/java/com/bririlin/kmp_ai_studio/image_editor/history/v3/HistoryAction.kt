/*
 * Closed set of payloads an edit can hold: arbitrary args, one change, or several changes.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

sealed class HistoryAction {

    data class AnyAction(
        val args: Any,
    ): HistoryAction()

    data class ChangeAction(
        val change: Change,
    ): HistoryAction()

    data class MultiChangeAction(
        val changes: List<Change>,
    ): HistoryAction()
}
