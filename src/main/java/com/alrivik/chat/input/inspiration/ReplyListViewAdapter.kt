/*
 * Shows each InspirationHolder's text as a dimmed ReplyItemView row that fills the list width. A
 * tap launches emitReplyPosition in vModel.scope, passing the tapped holder and this adapter. Rows
 * come only from the list passed to setData, and an empty or null list gives zero rows.
 */
package com.alrivik.chat.input.inspiration

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import imagetools.ViewAlphaUtil
import kotlinx.coroutines.launch

class ReplyListViewAdapter(val vModel: ChatInspirationComponent) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<InspirationHolder>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setData(list: List<InspirationHolder>?) {
        items = list
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // returns only ReplyViewHolder.
        holder as ReplyViewHolder
        items?.let {
            holder.replyView.setContent(it[position].text)
            // The listener is set again on each bind, so a recycled view always reports its
            // current holder.
            holder.replyView.setOnClickListener { view -> onItemClick(holder, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val replyView: ReplyItemView = ReplyItemView(parent.context)
        val layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        )
        replyView.layoutParams = layoutParams
        // Each row starts at 60% opacity when it is created.
        ViewAlphaUtil.setAlpha(replyView, 0.6f)
        return ReplyViewHolder(replyView)
    }

    private fun onItemClick(holder: ReplyViewHolder, view: View?) {
        // The click work is launched in the component's scope rather than run in the listener, and
        // the clicked view is not used.
        vModel.scope.launch { emitReplyPosition(holder, this@ReplyListViewAdapter) }
    }

    inner class ReplyViewHolder(val replyView: ReplyItemView) :
        RecyclerView.ViewHolder(replyView)
}
