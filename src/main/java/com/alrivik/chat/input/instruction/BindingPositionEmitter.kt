/*
 * Emits a suggestion holder's adapter position to triggerChannel, skipping holders whose position
 * is NO_POSITION.
 */
package com.alrivik.chat.input.instruction

import androidx.recyclerview.widget.RecyclerView

internal suspend fun emitBindingPosition(holder: SuggestionAdapter.SuggestionViewHolder, adapter: SuggestionAdapter) {
    val position = holder.bindingAdapterPosition
    if (position != RecyclerView.NO_POSITION) {
        adapter.viewModel.triggerChannel.emit(position)
    }
}
