package com.alrivik.feature.mellazo2.widget.result

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.functions.BooleanCallback
import com.alrivik.feature.mellazo2.widget.result.retry.MellaZoRetryImageView
import com.alrivik.feature.mellazo2.widget.result.retry.RetryItemWrapper

/**
 * The result pager's pages: one full-page retry image per result, fed the same wrappers as the grid's
 * RetryImageAdapter (setData / updateItem). A tap on a loaded page reaches the item listener; the retry button
 * regenerates that page's image.
 */
class ResultAdapter(private val viewPager: ViewPager2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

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
        // Kept by reference, as the grid adapter does, so both show the same wrappers.
        this.items = wrapperItems
        this.onRetryClickListener = onRetryBtnClickListener
        this.onItemClickListener = onItemClickListener
        this.ratio = ratio
        notifyDataSetChanged()
    }

    fun updateItem(wrapper: RetryItemWrapper, index: Int) {
        items?.set(index, wrapper)
        notifyItemChanged(index)
    }

    // Four placeholder pages while no data is set, like the grid.
    override fun getItemCount(): Int = items?.size ?: 4

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = MellaZoRetryImageView(parent.context)
        // ViewPager2 pages must fill the pager.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val page = holder as PageViewHolder
        page.imageView.bind(items?.get(position), position, ratio, onRetryClickListener, "pager")
        page.imageView.setOnClickListener {
            // Only the page being shown and already loaded opens the viewer.
            if (viewPager.currentItem == position && page.imageView.currentState == MellaZoRetryImageView.State.SUCCESS) {
                onItemClickListener?.invoke(position)
            }
        }
    }

    class PageViewHolder(val imageView: MellaZoRetryImageView) : RecyclerView.ViewHolder(imageView)
}
