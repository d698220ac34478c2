/*
 * Row holding the load-more control for replies. The control gets the callback once in the
 * constructor and draws its state from the wrapper and position on each full bind or on a matching
 * payload update.
 */
package app.card2

import android.os.Bundle
import android.view.View
import com.talvovex.home.comment.view.CommentReplyLoadMoreView
import aistudio.comment.ui.CommentDataWrapper
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel.LoadingState

class ReplyLoadMoreViewHolder(
    itemView: View,
    callback: BaseCommentViewHolder.Callback2
) : BaseCommentViewHolder(itemView, callback) {

    private lateinit var replyLoadMoreView: CommentReplyLoadMoreView

    init {
        replyLoadMoreView = itemView.findViewById(R.id.load_more_view)
        replyLoadMoreView.setCallback(callback)
    }

    override fun bind(wrapper: CommentDataWrapper, position: Int) {
        replyLoadMoreView.bindState(wrapper, position)
    }

    override fun bindWithPayloads(
        wrapper: CommentDataWrapper,
        position: Int,
        payloads: List<Any>
    ) {
        if (payloads.isEmpty()) {
            return
        }
        val bundle = Bundle()
        for (payload in payloads) {
            if (payload is Bundle) {
                bundle.putAll(payload)
            }
        }
        // The merged Bundles may carry replyLoadingState as an enum name, and later Bundles
        // override earlier ones. valueOf throws IllegalArgumentException for any name not in
        // LoadingState. The state is written into the wrapper before the redraw, so later full
        // binds see it too.
        val loadingState = bundle.getString("replyLoadingState")
        if (loadingState != null && loadingState.isNotBlank()) {
            wrapper.replyLoadingState = LoadingState.valueOf(loadingState)
            replyLoadMoreView.bindState(wrapper, position)
        }
    }
}
