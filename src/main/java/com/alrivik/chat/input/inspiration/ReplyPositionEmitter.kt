/*
 * Pushes a reply row's current position into the bound component's triggerFlow, and as a suspend
 * function it must be called from a coroutine.
 */
package com.alrivik.chat.input.inspiration

import androidx.recyclerview.widget.RecyclerView

internal suspend fun emitReplyPosition(
    holder: ReplyListViewAdapter.ReplyViewHolder,
    adapter: ReplyListViewAdapter
) {
    val position = holder.bindingAdapterPosition
    // NO_POSITION means the holder is not bound to the adapter, and such events are dropped.
    if (position != RecyclerView.NO_POSITION) {
        adapter.vModel.triggerFlow.emit(position)
    }
}
