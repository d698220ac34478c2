/*
 * Dialog body listing every tab of a TabLayer in a vertical list, with a rounded "取消" button fixed
 * at the bottom. setData loads the tabs and finds the selected one by tabId, then highlights that
 * row and scrolls to it. Row clicks go straight to onItemClick, and the button goes to
 * onCancelClick. Panel size depends on showFrom: full width × 400dp from the bottom, otherwise
 * 375dp × full height.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.functions.BooleanCallback
import app.cloudvideo.PanelTab
import app.cloudvideo.TabLayer
import com.alrivik.feature.player.ui.dialog.VideoDialogContent
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class TabDialogContent(
    context: Context,
    showFrom: ShowFrom,
    onItemClick: BooleanCallback<PanelTab, Unit>,
    onCancelClick: () -> Unit,
) : VideoDialogContent(context, showFrom) {
    companion object { const val DEFAULT_INDEX = 0 }

    private val recyclerView: RecyclerView = RecyclerView(context)
    private val adapter: TabItemAdapter = TabItemAdapter(onItemClick)

    override fun getContentView(): View {
        // The dialog itself is the content view; its visible parts sit in getContentFrame().
        return this
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        getContentFrame().addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            // 90dp holds the 50dp button plus its 20dp bottom margin, leaving a 20dp gap above the
            // button so the list never runs under it.
            bottomMargin = DimenUtil.dp(90f)
        })
        val cancelButton = TextView(context)
        getContentFrame().addView(cancelButton, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(50f)).apply {
            gravity = Gravity.BOTTOM
            leftMargin = DimenUtil.dp(20f)
            rightMargin = DimenUtil.dp(20f)
            bottomMargin = DimenUtil.dp(20f)
        })
        cancelButton.background = ResourceUtil.roundRect(
            DimenUtil.dp(12f),
            DimenUtil.dp(12f),
            DimenUtil.dp(12f),
            DimenUtil.dp(12f),
            -0xcccccd
        )
        cancelButton.setTextColor(Color.WHITE)
        cancelButton.text = "取消"
        cancelButton.textSize = 16f
        cancelButton.typeface = Typeface.DEFAULT_BOLD
        cancelButton.gravity = Gravity.CENTER
        cancelButton.setOnClickListener {
            onCancelClick()
        }
    }

    override fun getPanelWidth(): Int {
        return if (showFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.MATCH_PARENT else DimenUtil.dp(375f)
    }

    override fun getPanelHeight(): Int {
        return if (showFrom == ShowFrom.Bottom) DimenUtil.dp(400f) else ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Items are replaced before the index is set, so the rows that setSelectedIndex rebinds
     * already refer to the new list.
     */
    fun setData(tabLayer: TabLayer?) {
        adapter.setItems(tabLayer?.tabs)
        var newSelectedIndex = -1
        if (tabLayer != null) {
            for ((index, tab) in tabLayer.tabs.withIndex()) {
                // Matches by tabId, not object identity, so an equal tab from another copy of the
                // list still counts as selected; the first match wins.
                if (tab.data.tabId == tabLayer.selectedTab?.data?.tabId) {
                    newSelectedIndex = index
                    break
                }
            }
            // Stays -1 when no tab matches or the layer has no selected tab, which clears any old
            // highlight.
            adapter.setSelectedIndex(newSelectedIndex)
            recyclerView.scrollToPosition(newSelectedIndex)
        } else {
            adapter.setSelectedIndex(-1)
        }
    }

    /**
     * Plain adapter holding the tab list and one selected index; rows are styled in
     * onBindViewHolder from that index alone.
     */
    private class TabItemAdapter(private val onItemClick: BooleanCallback<PanelTab, Unit>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<PanelTab> = emptyList()
        /**
         * -1 means nothing is selected; the index refers to positions in items.
         */
        private var selectedIndex: Int = -1

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(items: List<PanelTab>?) {
            this.items = items ?: emptyList()
        }

        /**
         * Rebinds only the old and new rows, and does nothing when the index is unchanged. Returns
         * true only when a non-negative index was newly selected: 2 → 5 gives true, while 5 → −1
         * clears row 5 and gives false.
         */
        fun setSelectedIndex(index: Int): Boolean {
            if (selectedIndex == index) {
                return false
            }
            val oldSelectedIndex = selectedIndex
            selectedIndex = index
            if (oldSelectedIndex >= 0) {
                notifyItemChanged(oldSelectedIndex)
            }
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex)
                return true
            }
            return false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = ItemView(parent.context)
            return TabItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as TabItemViewHolder
            val item = items[position]
            holder.getItemView().setData(item)
            val itemTextView = holder.getItemView()
            // Every bind sets both colour and background, since recycled rows keep whatever the
            // previous item left on them.
            if (position == selectedIndex) {
                itemTextView.setTextColor(Color.WHITE)
                itemTextView.setBackgroundColor(-0xcccccd)
            } else {
                itemTextView.setTextColor(-0x666667)
                itemTextView.setBackgroundColor(Color.TRANSPARENT)
            }
            // Set on each bind so the listener captures the item now at this position, not the one
            // the row first showed.
            holder.getItemView().setOnClickListener {
                onItemClick.invoke(item)
            }
        }
    }

    private class ItemView(context: Context): AppCompatTextView(context) {
        init {
            textSize = 13f
            gravity = Gravity.CENTER
            setTextColor(-0x666667)
            setBackgroundColor(Color.TRANSPARENT)
            val itemHeight = DimenUtil.dp(48f)
            // Layout params are set in the constructor, so each row is full width and 48dp high no
            // matter how the list adds it.
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight)
        }

        fun setData(tab: PanelTab?) {
            text = tab?.data?.name.let {
                if (it == null) {
                    null
                } else {
                    it
                }
            }
        }
    }

    private class TabItemViewHolder(itemView: ItemView): RecyclerView.ViewHolder(itemView) {
        fun getItemView(): ItemView {
            // Safe cast, because onCreateViewHolder only ever builds holders around ItemView.
            return itemView as ItemView
        }
    }

}
