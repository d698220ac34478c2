/*
 * Forwards each keyed event to the dispatch method of the given editor session's state.
 */
package com.brarelor.canvas.utils

import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession

class EventCenterUtil(
    private val editorContext: EditorSession,
) {

    fun sendEvent(key: String, event: Any?) {
        editorContext.sessionState.dispatch(key, event)
    }

    fun recvEvent() {

    }

}
