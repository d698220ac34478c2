/*
 * Row that shows a load-more indicator for the comment list. It is hidden when the wrapper has no
 * commentLoadingState and is otherwise shown with that state. It has no callback, and payload
 * updates change nothing.
 */
package app.card2

import android.view.View
import com.talvovex.home.comment.view.CommentLoadMoreView
import aistudio.comment.ui.CommentDataWrapper
import com.bririlin.browser.R

class LoadMoreViewHolder(itemView: View) : BaseCommentViewHolder(itemView, null) {
    private lateinit var loadMoreView: CommentLoadMoreView

    init {
        loadMoreView = itemView.findViewById(R.id.load_more_view)
    }

    override fun bind(wrapper: CommentDataWrapper, position: Int) {
        if (wrapper.commentLoadingState == null) {
            loadMoreView.visibility = View.GONE
        } else {
            loadMoreView.visibility = View.VISIBLE
            loadMoreView.setLoadingState(wrapper.commentLoadingState!!)
        }
    }

    override fun bindWithPayloads(
        wrapper: CommentDataWrapper,
        position: Int,
        payloads: List<Any>
    ) {
    }
}
