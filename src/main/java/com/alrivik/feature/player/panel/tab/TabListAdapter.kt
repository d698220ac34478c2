/*
 * Shows panel tabs in a RecyclerView, building each row as one of three tab item views picked by
 * the style given at construction. New lists go through submitTabs into an AsyncListDiffer, which
 * diffs them off the main thread with TabItemDiffCallback before updating rows, and every read
 * uses the differ's current list. selectTab keeps a single selected index and redraws only the old
 * and new selected rows. A row click passes that row's tab to onItemClick without changing the
 * selection, so callers must call selectTab themselves.
 */
package com.alrivik.feature.player.panel.tab

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.cloudvideo.PanelTab
import java.util.Objects

internal class TabListAdapter(
    private val style: Style,
    private val onItemClick: (PanelTab) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the displayed list; item count and binding read its currentList, which changes only
     * once a submitted list's diff has been applied.
     */
    private val itemDiffer = AsyncListDiffer(this, TabItemDiffCallback())

    /**
     * Index of the selected row in the current list, or -1 when none; submitting a new list does
     * not change it.
     */
    private var selectedPosition = -1

    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                Objects.toString(style)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                Objects.toString(style)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                Objects.toString(style)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                Objects.toString(style)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                Objects.toString(style)
            }
        })
    }

    override fun getItemCount(): Int {
        return itemDiffer.currentList.size
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun submitTabs(list: List<PanelTab>?) {
        list?.size
        Objects.toString(style)
        // A null list clears the rows, and a newer list submitted while a diff is still running
        // takes its place.
        itemDiffer.submitList(list)
    }

    fun selectTab(tab: PanelTab?): Boolean {
        // Matches by tabId; a tab not found gives -1, which deselects. For example, with 2
        // selected and the tab found at 5, rows 2 and 5 are redrawn and true is returned.
        val newSelectedPosition = itemDiffer.currentList.indexOfFirst { it.data.tabId == tab?.data?.tabId }
        // Reselecting the same row, or deselecting when nothing is selected, redraws nothing and
        // returns false.
        if (newSelectedPosition == selectedPosition) return false
        Objects.toString(style)
        val lastSelectedPosition = selectedPosition
        selectedPosition = newSelectedPosition
        // Redraws the previous row so it loses its highlight; skipped when nothing was selected
        // before.
        if (lastSelectedPosition >= 0) {
            notifyItemChanged(lastSelectedPosition)
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
            return true
        }
        // False here means the selection was cleared rather than moved.
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val tabItemView = when (style) {
            Style.LINE_ONE -> LineOneTabItemView(context)
            Style.LINE_TWO -> LineTwoTabItemView(context)
            Style.LINE_THREE -> LineThreeTabItemView(context)
        }
        return TabViewHolder(tabItemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TabViewHolder
        val data = itemDiffer.currentList[position]
        holder.getItemView().bindData(data)
        // Selection is drawn from selectedPosition at bind time, which is why selectTab has to
        // notify the rows it changed.
        holder.getItemView().setTabSelected(position == selectedPosition)
        // The listener captures this row's tab rather than its position, so a click reports the
        // tab bound to the view most recently.
        holder.getItemView().setOnClickListener {
            onItemClick(data)
        }
    }
}
