/*
 * Shows template items as one card view each, swapping the whole list on every submit and sending
 * taps to a replaceable listener. Items live in a private list copied from the submitted one. A
 * tap is matched to its item through the holder's position at tap time, and taps on stale holders
 * are dropped.
 */
package com.talvovex.wellevex2.tab.common.template

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.functions.BinaryAction
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData

/**
 * 模板适配器
 */
class TemplateAdapter(private val context: Context) : RecyclerView.Adapter<TemplateAdapter.ItemViewHolder>() {
    private val items = mutableListOf<WelleVex2TemplateData>()
    /**
     * The no-op default lets onViewClicked call the listener without a null check before
     * setItemClickListener is used.
     */
    private var itemClickListener: BinaryAction<Int, WelleVex2TemplateData, Unit> = NoOpItemClickListener()

    override fun getItemCount(): Int = items.size

    /**
     * Returns null for any position outside the current list instead of throwing.
     */
    fun getItem(position: Int): WelleVex2TemplateData? = items.getOrNull(position)

    fun setItemClickListener(listener: BinaryAction<Int, WelleVex2TemplateData, Unit>) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val cardView = WelleVex2TemplateImageItemCard(context)
        return ItemViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.card.bind(items[position])
        // The handler reads the holder's position when tapped, not the bound position, so a
        // recycled or shifted card still reports its current item.
        holder.card.setOnClickListener { onViewClicked(holder, it) }
    }

    /**
     * A null list empties the adapter, and notifyDataSetChanged rebinds every visible card.
     */
    fun submitList(list: List<WelleVex2TemplateData>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    private fun onViewClicked(holder: ItemViewHolder, view: View) {
        val position = holder.bindingAdapterPosition
        // NO_POSITION means the holder is being removed or is pending a layout, and the size check
        // skips a tap that arrives after the list shrank.
        if (position != RecyclerView.NO_POSITION && position < items.size) {
            itemClickListener.invoke(position, items[position])
        }
    }

    class ItemViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * The cast holds because onCreateViewHolder only ever creates WelleVex2TemplateImageItemCard
         * views.
         */
        val card = item as WelleVex2TemplateImageItemCard
    }
}
