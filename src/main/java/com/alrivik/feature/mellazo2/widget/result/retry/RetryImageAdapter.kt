/*
 * Feeds a RecyclerView of MellaZoRetryImageView cells from a RetryItemWrapper list. setData
 * supplies the list, the height-over-width ratio and both callbacks, then redraws every cell.
 * updateItem later swaps single entries in place. Each cell is bound with the wrapper at its
 * position, or null before setData.
 */
package com.alrivik.feature.mellazo2.widget.result.retry

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.EventListener2
import app.functions.BooleanCallback

class RetryImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), EventListener2 {

    companion object {
        private fun handleItemClick(holder: ImageViewHolder, adapter: RetryImageAdapter, position: Int, view: View) {
            // Taps reach the item listener only once the cell reports SUCCESS; cells in any other
            // state ignore them.
            if (holder.imageView.currentState == MellaZoRetryImageView.State.SUCCESS) {
                adapter.onItemClickListener?.invoke(position)
            }
        }
    }

    /**
     * Null until setData; updateItem writes into the caller's own list.
     */
    private var items: MutableList<RetryItemWrapper>? = null
    private var ratio: Float = 1f
    private var onRetryClickListener: BooleanCallback<Int, Unit>? = null
    private var onItemClickListener: BooleanCallback<Int, Unit>? = null

    fun setData(
        wrapperItems: MutableList<RetryItemWrapper>,
        ratio: Float,
        onRetryBtnClickListener: BooleanCallback<Int, Unit>,
        onItemClickListener: BooleanCallback<Int, Unit>
    ) {
        this.items = wrapperItems
        this.onRetryClickListener = onRetryBtnClickListener
        this.onItemClickListener = onItemClickListener
        this.ratio = ratio
        notifyDataSetChanged()
    }

    fun updateItem(wrapper: RetryItemWrapper, index: Int) {
        // Before setData the list is untouched but the index is still notified, and an index
        // outside the list makes set throw.
        items?.set(index, wrapper)
        notifyItemChanged(index)
    }

    // Four placeholder slots are shown while no data is set
    override fun getItemCount(): Int = items?.size ?: 4

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ImageViewHolder(MellaZoRetryImageView(parent.context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ImageViewHolder).bind(items?.get(position), position, ratio, onRetryClickListener)
        // The listener keeps the position from bind time and is replaced on each rebind.
        holder.imageView.setOnClickListener { view -> handleItemClick(holder, this, position, view) }
    }

    override fun onEvent(key: String, params: Any?) {
        // Events are not handled here
    }

    class ImageViewHolder(val imageView: MellaZoRetryImageView) : RecyclerView.ViewHolder(imageView) {
        fun bind(item: RetryItemWrapper?, position: Int, ratio: Float, onRetry: BooleanCallback<Int, Unit>?) {
            imageView.bind(item, position, ratio, onRetry, "simple")
        }
    }
}
