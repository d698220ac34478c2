/*
 * Shows a list of play items as episode cells, with a status row added before and after them.
 * submitList wraps each PlayItem in an AnthologyUIInfo, adds the header and footer entries, and
 * diffs the result against the previous snapshot. The cell class, grid or vertical, depends on the
 * style given to the constructor. selectById finds the row whose display text equals an id and
 * stores both that id and its position. It then notifies the old and new rows with the EmptyHolder
 * payload. Vertical cells handle that payload by updating only their playing state. The footer
 * status is pushed straight to the cached footer holder.
 */
package lorlalor

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.functions.BooleanCallback
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.alrivik.feature.player.panel.video.AnthologyGridItemView
import com.alrivik.feature.player.panel.video.LorlaLorView
import com.alrivik.feature.player.panel.video.AnthologyUIInfo
import com.alrivik.feature.player.panel.video.AnthologyVerticalItemView
import com.alrivik.feature.player.panel.video.PlayItemIdResolver
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatusView
import app.logging2.Logger2

class AnthologyVideoAdapter(
    private val style: LorlaLorView.Style,
    private val infoProvider: PlayItemIdResolver,
    private val gridSpan: Int?,
    private val onItemClick: BooleanCallback<AnthologyUIInfo, Unit>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is an index into items, which includes the header row. It stays NO_POSITION until an id
     * matches a row.
     */
    var selectedPosition = RecyclerView.NO_POSITION
        private set
    /**
     * Cells are highlighted by comparing their display text with this id. An empty id highlights
     * no cell.
     */
    private var selectedId: String? = null
    private var headerStatus = VideoAnthologyStatus.NORMAL
    /**
     * Starts out equal to the header status, NORMAL. Nothing in this class changes the header
     * status after that.
     */
    private var footerStatus = headerStatus
    /**
     * Holds the most recently created footer holder, so setFooterStatus can update the visible
     * footer without a rebind.
     */
    private var footerHolder: FooterViewHolder? = null
    private var items: List<AnthologyUIInfo> = emptyList()
    var orientation: LorlaLorView.Orientation = LorlaLorView.Orientation.PORTRAIT

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids follow the position, not the content, so moved rows do not keep their ids.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Take a list of three play items: itemCount is 5, position 0 is the header, position 4 is the
     * footer, and positions 1 to 3 are episode cells.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            itemCount > 0 && position == 0 -> TYPE_HEADER
            itemCount > 0 && position == itemCount - 1 -> TYPE_FOOTER
            style == LorlaLorView.Style.VERTICAL_LIST -> TYPE_VERTICAL
            else -> TYPE_GRID
        }
    }

    fun submitList(list: List<PlayItem>?) {
        // A null or empty list yields no rows at all, so the header and footer disappear too.
        val newItems: List<AnthologyUIInfo> = if (!list.isNullOrEmpty()) {
            buildList {
                add(0, AnthologyUIInfo("head"))
                addAll(list.map { AnthologyUIInfo(item = it) })
                add(AnthologyUIInfo("foot"))
            }
        } else emptyList()
        val oldList = items
        // items is replaced before the updates are dispatched, so any binds they trigger read the
        // new list.
        items = newItems
        val result = DiffUtil.calculateDiff(AnthologyDiffCallback(oldList, newItems))
        result.dispatchUpdatesTo(this)
    }

    fun setFooterStatus(footerStatus: VideoAnthologyStatus) {
        this.footerStatus = footerStatus
        footerHolder?.apply {
            (itemView as VideoAnthologyStatusView).setStatus(footerStatus)
        }
    }

    /**
     * The span lookup is set only when a GridLayoutManager is attached. Header and footer then
     * fill the whole spanCount, and each episode cell takes one span.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? GridLayoutManager)?.let { layoutManager ->
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (getItemViewType(position)) {
                        TYPE_HEADER, TYPE_FOOTER -> layoutManager.spanCount
                        else -> 1
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Passes an empty payload list, which means a full bind.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                HeaderViewHolder(
                    VideoAnthologyStatusView(parent.context)
                )
            }

            TYPE_VERTICAL -> {
                // The fullScreen flag is read when the holder is created. Changing orientation
                // later affects only holders created after the change.
                val fullScreen = orientation == LorlaLorView.Orientation.LANDSCAPE
                return VerticalViewHolder(
                    AnthologyVerticalItemView(parent.context, infoProvider, fullScreen)
                )
            }

            TYPE_FOOTER -> {
                FooterViewHolder(
                    VideoAnthologyStatusView(parent.context)
                ).also {
                    footerHolder = it
                }
            }

            else -> {
                // gridSpan must not be null by the time a grid cell is created, or the !! throws.
                GridViewHolder(
                    AnthologyGridItemView(parent.context, gridSpan!!)
                )
            }
        }
    }

    /**
     * @return 返回新选中的item位置
     */
    fun selectById(id: String?): Int? {
        // index is -1 when no row's display text equals id.
        val index = items.indexOfFirst { it.getDisplayText() == id }
        selectedId = id
        Logger2.log(Tag, "set select position $index")
        // selectedId is stored even when nothing is notified. That happens when the match is
        // already the current selection.
        if (index > (itemCount - 1) || index == selectedPosition) {
            return null
        }
        val preSelectedIndex = selectedPosition
        selectedPosition = index
        if (preSelectedIndex >= 0) {
            // The previous row is redrawn through the payload, which clears its highlight.
            notifyItemChanged(preSelectedIndex, EmptyHolder.INSTANCE)
        }
        // Suppose row 2 is selected and the id matches row 4. Rows 2 and 4 are notified, and 4 is
        // returned. With no match, selectedPosition becomes -1, only the old row is notified, and
        // null is returned.
        return if (index >= 0) {
            notifyItemChanged(index, EmptyHolder.INSTANCE)
            index
        } else null
    }

    /**
     * Only vertical cells look at payloads. Grid cells rebind their data and click listener on
     * every call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        when (holder) {
            is HeaderViewHolder -> {
                (holder.itemView as VideoAnthologyStatusView).setStatus(headerStatus)
            }

            is GridViewHolder -> {
                val info = items[position]
                (holder.itemView as AnthologyGridItemView).let { itemView ->
                    itemView.setData(info)
                    itemView.setOnClickListener { onItemClick.invoke(info) }
                    itemView.setItemSelected(
                        if (selectedId?.isEmpty() == true) false else info.getDisplayText() == selectedId
                    )
                }
            }

            is VerticalViewHolder -> {
                val info = items[position]
                (holder.itemView as AnthologyVerticalItemView).apply {
                    // Data and the click listener are set only on a full bind. A selection payload
                    // leaves them in place.
                    if (payloads.isEmpty()) {
                        setData(info)
                        setOnClickListener { onItemClick.invoke(info) }
                    }
                    if (payloads.isEmpty() || payloads.contains(EmptyHolder.INSTANCE)) {
                        val playing =
                            if (selectedId?.isEmpty() == true) false else info.getDisplayText() == selectedId
                        setPlayingState(playing)
                    }
                }
            }

            is FooterViewHolder -> {
                (holder.itemView as VideoAnthologyStatusView).setStatus(footerStatus)
            }
        }
    }

    /**
     * The four holder classes exist so that binding can pick a branch by holder class.
     */
    class HeaderViewHolder(itemView: VideoAnthologyStatusView) : RecyclerView.ViewHolder(itemView)
    class FooterViewHolder(itemView: VideoAnthologyStatusView) : RecyclerView.ViewHolder(itemView)
    class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class VerticalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Tag used for Logger2 output.
         */
        private const val Tag = "AnthologyVideoView"
        /**
         * The view type constants must stay distinct, because getItemViewType, onCreateViewHolder
         * and the span lookup all branch on them.
         */
        private const val TYPE_GRID = 2
        private const val TYPE_VERTICAL = 3
        private const val TYPE_HEADER = 1
        private const val TYPE_FOOTER = 10
    }
}
