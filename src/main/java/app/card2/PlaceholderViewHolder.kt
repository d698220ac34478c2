/*
 * Row holder with no views or callback to manage; both bind methods leave the item view as
 * inflated.
 */
package app.card2

import android.view.View
import aistudio.comment.ui.CommentDataWrapper

class PlaceholderViewHolder(itemView: View) : BaseCommentViewHolder(itemView, null) {

    override fun bind(wrapper: CommentDataWrapper, position: Int) {
        // Nothing to bind.
    }

    override fun bindWithPayloads(
        wrapper: CommentDataWrapper,
        position: Int,
        payloads: List<Any>
    ) {
        // Nothing to update.
    }
}
