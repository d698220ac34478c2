package com.brarelor.panel.entry

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import editor.config.EditorPanelConfig

/**
 * The entry panel's tool list; null entries of the given list are skipped.
 */
class PanelAdapter(
    private val listener: PanelViewHolder.OnPanelClickListener,
) : RecyclerView.Adapter<PanelViewHolder>() {

    private val items = mutableListOf<EditorPanelConfig>()

    fun replaceItems(newItems: List<EditorPanelConfig?>) {
        items.clear()
        items.addAll(newItems.filterNotNull())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PanelViewHolder =
        PanelViewHolder.create(parent)

    override fun onBindViewHolder(holder: PanelViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }
}
