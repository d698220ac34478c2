/*
 * Shows a comment list in a RecyclerView. ListAdapter diffs each submitted list of
 * CommentDataWrapper with the given callback, and getItemViewType picks one of five row kinds for
 * each item. onCreateViewHolder then inflates the matching layout and holder, and the bind methods
 * hand the item to that holder. The same Callback2 is shared by the comment, reply and
 * reply-load-more holders, and highlightId is passed only to top-level comment holders.
 */
package aistudio.comment.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.card2.BaseCommentViewHolder
import app.card2.CommentViewHolder
import app.card2.CommentViewHolder2
import app.card2.LoadMoreViewHolder
import app.card2.PlaceholderViewHolder
import app.card2.ReplyLoadMoreViewHolder
import com.bririlin.browser.R
import commentdata.CommentData

internal class CommentAdapter(
    diffCallback: DiffUtil.ItemCallback<CommentDataWrapper>,
    private val callback: BaseCommentViewHolder.Callback2,
) : ListAdapter<CommentDataWrapper, BaseCommentViewHolder>(diffCallback) {

    /**
     * Read only when a CommentViewHolder2 is bound, so setting it alone does not update rows
     * already on screen until they are rebound.
     */
    var highlightId: String? = null

    /**
     * RecyclerView uses this only when stable ids are enabled. The id is the position, so it stays
     * with the slot, not with the item, when the list shifts.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Loading states are tested before the data type, so a wrapper built for a load-more row
        // renders as one whatever its commentData is. For example, a NormalComment with
        // commentLoadingState set gives ITEM_TYPE_LOAD_MORE.
        when {
            item.commentLoadingState != null -> return ITEM_TYPE_LOAD_MORE
            item.replyLoadingState != null -> return ITEM_TYPE_REPLY_LOAD_MORE
            item.commentData is CommentData.NormalComment -> return ITEM_TYPE_COMMENT
            item.commentData is CommentData.ReplyComment -> return ITEM_TYPE_REPLY_COMMENT
            else -> return ITEM_TYPE_PLACEHOLDER
        }
    }

    override fun onBindViewHolder(holder: BaseCommentViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is CommentViewHolder2) {
            holder.bindComment(item, position, highlightId)
        } else {
            holder.bind(item, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCommentViewHolder {
        when (viewType) {
            ITEM_TYPE_COMMENT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_studio_detail_ugc_comment_comment_item_layout, parent, false)
                return CommentViewHolder2(view, callback)
            }

            ITEM_TYPE_REPLY_COMMENT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_studio_detail_ugc_comment_reply_item_layout, parent, false)
                return CommentViewHolder(view, callback)
            }

            ITEM_TYPE_LOAD_MORE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_studio_detail_ugc_comment_comment_load_more_item_layout, parent, false)
                return LoadMoreViewHolder(view)
            }

            ITEM_TYPE_REPLY_LOAD_MORE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_studio_detail_ugc_comment_reply_load_more_item_layout, parent, false)
                return ReplyLoadMoreViewHolder(view, callback)
            }

            else -> {
                return PlaceholderViewHolder(View(parent.context))
            }
        }
    }

    /**
     * An empty payload list means a full rebind; otherwise the holder applies only the partial
     * change described by the payloads.
     */
    override fun onBindViewHolder(holder: BaseCommentViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val item = getItem(position)
            holder.bindWithPayloads(item, position, payloads)
        }
    }

    companion object {
        private const val ITEM_TYPE_COMMENT = 0
        private const val ITEM_TYPE_REPLY_COMMENT = 1
        private const val ITEM_TYPE_LOAD_MORE = 2
        private const val ITEM_TYPE_REPLY_LOAD_MORE = 3
        private const val ITEM_TYPE_PLACEHOLDER = 4
    }

}
