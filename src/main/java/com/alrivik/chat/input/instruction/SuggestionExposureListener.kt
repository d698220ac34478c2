/*
 * Records a display stat each time a suggestion chip view attaches to the RecyclerView. The chip's
 * subtitle and, when present, its description are sent under an spm built from the chat context's
 * bizTag. Scrolling a chip out and back in attaches it again, so it is counted again.
 */
package com.alrivik.chat.input.instruction

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import chatstat.ChatStatParams
import com.alrivik.chat.ChatWindowContext
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.delegate2.StatDelegateHolder

class SuggestionExposureListener(private val chatContext: ChatWindowContext, private val recyclerView: RecyclerView) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        val pos = recyclerView.getChildAdapterPosition(view)
        // Views without an adapter position, or a RecyclerView without a layout manager, are not
        // logged.
        if (pos == RecyclerView.NO_POSITION || recyclerView.layoutManager == null) return
        val adapter = recyclerView.adapter ?: return
        // The cast assumes the attached adapter is a SuggestionAdapter.
        val item = (adapter as SuggestionAdapter).items?.get(pos)
        // Items with a null subtitle, or a null items list, produce no event.
        val displayText = item?.subtitle ?: return
        val actionName = item.description
        val spm = SpmUtils.joinWithDots("a2s0k", chatContext.bizTag, "result_card", "shortcut_key_button")
        StatDelegateHolder.instance.delegate.track(
            StatEvent.create(chatContext.pageName, "shortcut_key_display", spm, "quark_chat"),
            ChatStatParams.build(chatContext, null).apply {
                this["button_text"] = displayText
                // The action key is added only when description is non-null.
                if (actionName != null){
                    this["action"] = actionName
                }
            }
        )
    }

    /**
     * Detaching records nothing.
     */
    override fun onChildViewDetachedFromWindow(view: View) = Unit
}
