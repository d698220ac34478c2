/*
 * Binds MellaZoHistoryData items held by the LoadMoreAdapter2 base into MellaZoHistoryItemView
 * rows and attaches a delete listener to each bound row.
 */
package com.alrivik.feature.mellazo2.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.mellazo2.base.LoadMoreAdapter2
import com.alrivik.feature.mellazo2.bean.MellaZoHistoryData

class MellaZoHistoryAdapter: LoadMoreAdapter2<MellaZoHistoryData?, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MellaZoHistoryViewHolder).historyItemView.bind(getItem(position))
        // A new listener is set on every bind, replacing the one a recycled holder carried, and it
        // captures the position given at bind time.
        holder.historyItemView.deleteBtn.setOnClickListener(HistoryDeleteClickListener(this, position))
    }

    /**
     * One view type only: viewType is ignored and every holder wraps a fresh item view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = MellaZoHistoryViewHolder(MellaZoHistoryItemView(parent.context))

    class MellaZoHistoryViewHolder(view: View): RecyclerView.ViewHolder(view) {

        // Throws ClassCastException if a holder is built with any view other than
        // MellaZoHistoryItemView.
        val historyItemView: MellaZoHistoryItemView = view as MellaZoHistoryItemView

    }

}
