/*
 * A ConstraintLayout panel that lists external subtitles in a RecyclerView. It moves the selected
 * subtitle to the front and shows at most five until a "more" button appends the rest.
 * bindSubtitles copies and reorders the input, hands it to the private SubtitleAdapter, wires the
 * click handlers, and ends with scrollToSelected. scrollToSelected asks the adapter to mark the
 * matching fid and scroll to it. The adapter holds the items, the selected index and the selected
 * fid; item and title taps go to SubtitlePanelListener. The expanded flag lasts across binds, so
 * after "more" is tapped later binds show the full list.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import subtitle.SubtitleUtils

class VideoSubtitlePanelExternalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val listener: SubtitlePanelListener)
        : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so findViewById runs only on first access, after the init block has inflated the
     * layout.
     */
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.rv_external_subtitle) }
    private val subtitleExternalMore by lazy { findViewById<FrameLayout>(R.id.fl_subtitle_external_more) }
    private val adapter = SubtitleAdapter(listener)
    /**
     * Set only by the "more" click and never cleared, so it holds for the life of this view.
     */
    private var subtitlesExpanded = false
    val isShowMoreVisible: Boolean
        get() = subtitleExternalMore.visibility == VISIBLE

    init {
        // Inflating with this as root attaches the layout's children to this view; the lazy
        // recyclerView on the next line depends on that.
        View.inflate(context, R.layout.cloud_video_subtitle_panel_external_subtitle, this)
        recyclerView.adapter = adapter
    }

    /**
     * These initializers run after the init block because Kotlin runs initializers and init blocks
     * in declaration order; placed above the inflate they would find nothing.
     */
    private val titleLayout = findViewById<LinearLayout>(R.id.ll_external_subtitle_title)
    private val tipsIcon = findViewById<ImageView>(R.id.ic_external_subtitle_tips)
    private val subtitleExternalMoreText = findViewById<TextView>(R.id.tv_subtitle_external_more)

    fun bindSubtitles(
        subtitleInfoList: List<SubtitleInfo>,
        info: SubtitleInfo?,
        onShowMoreClick: () -> Unit,
    ) {
        subtitleInfoList.size
        // Reordering works on a copy, so the caller's list is not changed.
        val orderedInfoList = subtitleInfoList.toMutableList()
        // 当前选中的字幕移到最前面
        val currentIdx = orderedInfoList.indexOfFirst { it.fid == info?.fid }
        // Example: list [A, B, C] with info C gives [C, A, B]; the inserted element is info
        // itself, not the list's matching element.
        if (currentIdx != -1) {
            orderedInfoList.removeAt(currentIdx)
            orderedInfoList.add(0, info!!)
        }

        if (!subtitlesExpanded) {
            // Example: 8 subtitles show the first 5 and make "more" visible because 8 > 5; 3
            // subtitles show all 3 and hide it.
            val showfilteredList = if (orderedInfoList.size > 5) orderedInfoList.take(5) else orderedInfoList
            adapter.setSubtitles(showfilteredList)

            subtitleExternalMore.apply {
                visibility = if (orderedInfoList.size > showfilteredList.size) VISIBLE else GONE
                val radius = ResourceUtil.getPixelSize(8f)
                val colors = intArrayOf(0x80333333.toInt(), 0x80222222.toInt())
                background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors).apply {
                    cornerRadius = radius.toFloat()
                }

                // The handler captures this bind's orderedInfoList and appends everything from
                // index 5 on, replacing any handler set by an earlier bind.
                setOnClickListener {
                    adapter.appendSubtitles(orderedInfoList.drop(5).map { SubtitleItem(it) }.toList())
                    visibility = GONE
                    subtitlesExpanded = true
                    onShowMoreClick.invoke()
                }
            }
        } else {
            // Once expanded, the whole reordered list goes through the diffing path.
            adapter.setSubtitles(orderedInfoList)
        }

        if (subtitleInfoList.isEmpty()) {
            recyclerView.visibility = GONE
        } else {
            recyclerView.visibility = VISIBLE
        }

        tipsIcon.apply {
            val drawable = ResourceUtil.getSvgDrawable("external_subtitle_submit.svg")
            setImageDrawable(drawable)
        }

        subtitleExternalMoreText.apply {
            val drawable = ResourceUtil.getSvgDrawable("ic_arrow_down.svg")
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }

        titleLayout.apply {
            setOnClickListener { listener.onTitleClick() }
        }

        // Runs after the adapter holds the new items, so the fid lookup sees current positions.
        scrollToSelected(info)
    }

    /**
     * Scrolls only when the fid is found at an index above 0, with a 10 dp offset from the top.
     * Right after bindSubtitles the selected item sits at index 0, so the scroll matters mainly
     * when this is called on its own.
     */
    fun scrollToSelected(info: SubtitleInfo?) {
        val currentFid = info?.fid
        val index = adapter.selectByFid(currentFid)
        if (index && adapter.getSelectedIndex() > 0) {
            (recyclerView.layoutManager as? LinearLayoutManager)?.apply {
                scrollToPositionWithOffset(adapter.getSelectedIndex(), DimenUtil.dp2px(10f))
            }
        }
    }

    /**
     * Rows count as the same item when their fids match. Contents compare by data class equality
     * of SubtitleItem, that is its subtitleInfo and footer.
     */
    private class SubtitleDiffCallback(
        private val oldItems: List<SubtitleItem>,
        private val newItems: List<SubtitleItem>,
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return oldItem.subtitleInfo.fid == newItem.subtitleInfo.fid
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return oldItem == newItem
        }
    }

    private inner class Footer

    /**
     * displayName falls back to an empty string when SubtitleUtils returns null.
     */
    private data class SubtitleItem(
        val subtitleInfo: SubtitleInfo,
        val footer: Footer? = null
    ): SubtitleDisplayable {
        override val displayName: String
            get() = SubtitleUtils.getDisplayName(subtitleInfo) ?: ""

        override fun toString(): String {
            return "Holder(subtitle=$subtitleInfo, footer=$footer)"
        }
    }

    private inner class SubtitleAdapter(private val listener: SubtitlePanelListener)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * -1 means no row is selected.
         */
        private var selectedIndex = -1
        private var items = emptyList<SubtitleItem>()
        private var currentFid: String? = null

        fun getSelectedIndex(): Int {
            return selectedIndex
        }

        /**
         * The diff compares the old items with the new ones before they are swapped in. items must
         * be replaced before dispatchUpdatesTo so that rebinding reads the new list. selectedIndex
         * is not recomputed here, so callers follow with selectByFid, as bindSubtitles does.
         */
        fun setSubtitles(list: List<SubtitleInfo>) {
            val newItems = mutableListOf<SubtitleItem>()
            newItems.addAll(list.map { SubtitleItem(it) })

            // 计算 DiffUtil
            val diffCallback = SubtitleDiffCallback(items, newItems)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * Rebinds every row without diffing; existing positions and selectedIndex keep their
         * values because new items only go after them.
         */
        fun appendSubtitles(newList: List<SubtitleItem>) {
            items += newList
            notifyDataSetChanged()
        }

        // 选中匹配项，返回是否选中成功
        fun selectByFid(fid: String?): Boolean {
            // 查找旧选中项的位置
            val oldPosition = if (!currentFid.isNullOrEmpty()) {
                // Example: the old fid at position 2 and the new one at 0 rebinds both rows. A
                // null or empty fid clears the selection, sets selectedIndex to -1 and returns
                // false.
                items.indexOfFirst { it.subtitleInfo.fid == currentFid }
            } else -1

            // 查找新选中项的位置
            val newPosition = if (!fid.isNullOrEmpty()) {
                items.indexOfFirst { it.subtitleInfo.fid == fid }
            } else -1

            // 记录新选中项
            currentFid = fid
            selectedIndex = newPosition

            // 通知旧位置变化
            if (oldPosition >= 0) notifyItemChanged(oldPosition)
            // 通知新位置变化
            if (newPosition >= 0) {
                notifyItemChanged(newPosition)
                return true
            }

            return false
        }

        /**
         * Styling is reapplied on every bind because recycled views keep whatever the previous row
         * set.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewItem = holder.itemView as ConstraintLayout
            val item = items[position]
            val isSelected = position == selectedIndex


            viewItem.findViewById<TextView>(R.id.tv_subtitle_display_name).apply {
                maxLines = 2
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                gravity = Gravity.CENTER
                ellipsize = TextUtils.TruncateAt.END
                text = item.displayName
                setPadding(
                    DimenUtil.dp2px(12f),
                    paddingTop,
                    DimenUtil.dp2px(12f),
                    paddingBottom
                )
            }

            viewItem.apply {
                val radius = ResourceUtil.getPixelSize(8f)
                // A new drawable on each bind keeps a recycled view from keeping an old selection
                // stroke.
                background =  GradientDrawable().apply {
                    setCornerRadius(radius.toFloat())
                    setColor(0xFF333333.toInt())
                    if (isSelected) setStroke(DimenUtil.dp2px(1f), Color.WHITE)
                }
            }

            viewItem.findViewById<ImageView>(R.id.iv_selected).apply {
                if (isSelected) {
                    setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_corner_selected))
                }
                // Visibility is set in both branches so a recycled selected view gets hidden
                // again.
                visibility = if (!isSelected) View.GONE else View.VISIBLE
            }

            holder.itemView.setOnClickListener {
                // isSelected is captured at bind time. selectByFid rebinds the changed rows, so
                // taps on the current selection stay ignored.
                if (!isSelected) {
                    listener.onSubtitleSelected(item.subtitleInfo)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Passing parent with attachToRoot false gives the view layout params from the
            // RecyclerView; the MarginLayoutParams cast on the next line relies on that.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cloud_ai_subtitle_item_view, parent, false)
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DimenUtil.dp2px(12f)
            // Reassigning the same params makes the view request a new layout with the changed
            // margin.
            view.layoutParams = view.layoutParams
            return SubtitleViewHolder(view)
        }

        override fun getItemCount(): Int = items.size
    }

    private class SubtitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface SubtitlePanelListener {
        fun onTitleClick()
        fun onSubtitleSelected(subtitleInfo: SubtitleInfo)
    }

    /**
     * Each state carries the label text shown for it.
     */
    private enum class Status(val text: String) {
        LOADING("正在加载"),
        NO_MORE("已加载全部外挂字幕"),
        NORMA("更多字幕"),
        ERROR("加载失败\n请重试");
    }

    companion object {
        /** The default style attribute the constructor passes on (0 = none). */
        const val DEFAULT_STYLE = 0
    }
}
