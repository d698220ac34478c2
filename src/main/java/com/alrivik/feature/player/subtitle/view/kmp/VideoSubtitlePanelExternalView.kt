/*
 * Shows a panel of external subtitles as a list, with the current subtitle moved to the front and
 * at most five rows until a "more" view is tapped. setSubtitleList builds the ordered list and
 * gives it to the adapter. It also wires the "more" view, the title click and the icons, then
 * calls scrollToSelected. That method asks the adapter to mark the row with the matching fid and
 * scrolls to it. The adapter diffs updates by fid, draws the selection with a white stroke and a
 * corner icon, and reports taps on unselected rows to the listener.
 */
package com.alrivik.feature.player.subtitle.view.kmp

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

import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.ui.resource.ResourceUtil
import subtitle.SubtitleUtils

/**
 * The listener gets title taps and row selections. The controller is used here only to report
 * exposure when the list is expanded.
 */
class VideoSubtitlePanelExternalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val listener: ExternalSubtitleListener,
    private val subtitleController: SubtitleController,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * First read in init, after the layout has been inflated into this view.
     */
    private val recyclerView: RecyclerView by lazy {
        SubtitleRecyclerViewProvider(this)()
    }

    private val subtitleExternalMore: FrameLayout by lazy {
        SubtitleMoreViewProvider(this)()
    }

    /**
     * Created as a field initializer, so it exists before init attaches it to the list.
     */
    private val adapter = SubtitleAdapter(listener)
    val isExternalMoreVisible: Boolean
        get() {
            return subtitleExternalMore.visibility == View.VISIBLE
        }

    /**
     * Set to true on the first "more" tap and never reset in this class. Every later
     * setSubtitleList call then shows the full list.
     */
    private var showAllSubtitles = false

    private val titleLayout: LinearLayout
    private val tipsIcon: ImageView
    private val moreTextView: TextView

    /**
     * Inflation must come before the findViewById calls and the list access, or the lookups would
     * find nothing.
     */
    init {
        inflate(context, R.layout.cloud_video_subtitle_panel_external_subtitle, this)
        recyclerView.adapter = adapter
        titleLayout = findViewById(R.id.ll_external_subtitle_title)
        tipsIcon = findViewById(R.id.ic_external_subtitle_tips)
        moreTextView = findViewById(R.id.tv_subtitle_external_more)
    }

    fun setSubtitleList(subtitleInfoList: List<SubtitleInfo>, current: SubtitleInfo?) {
        val reorderedList = subtitleInfoList.toMutableList()

        // Move the current subtitle to the front
        val currentIndex = reorderedList.indexOfFirst { it.fid == current?.fid }
        // Example: [A, B, C] with current C becomes [C, A, B]. The passed-in current object is
        // inserted, not the list's own element. With no match the order stays the same.
        if (currentIndex != -1) {
            reorderedList.removeAt(currentIndex)
            reorderedList.add(DEFAULT_POSITION, current!!)
        }

        if (!showAllSubtitles) {
            // Only the first five are shown until "more" is tapped
            val list = if (reorderedList.size > 5) reorderedList.take(5) else reorderedList
            adapter.updateItems(list)
            // Example: eight items show five, and "more" stays visible. Exactly five items hide
            // it.
            subtitleExternalMore.visibility = if (reorderedList.size > list.size) VISIBLE else GONE
            val bg = GradientDrawable().apply {
                cornerRadius = ResourceUtil.dpToPx(8f).toFloat()
                gradientType = GradientDrawable.LINEAR_GRADIENT
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                val startColor = -0x7FCCCCCD
                val endColor = -0x7FDDDDDE
                colors = intArrayOf(startColor, endColor)
            }
            subtitleExternalMore.background = bg
            // The listener is replaced on every call, so a tap appends from the latest list. With
            // eight items, drop(5) appends the items at positions 5 to 7.
            subtitleExternalMore.setOnClickListener {
                val moreList = reorderedList.drop(5).map { item ->
                    SubtitleItem(item)
                }
                // Appended items skip the diff and trigger a full rebind.
                adapter.appendItems(moreList)
                subtitleExternalMore.visibility = GONE
                showAllSubtitles = true

                subtitleController.reportExposure()
            }
        } else {
            // Once expanded, the whole list goes through the diff with no cap.
            adapter.updateItems(reorderedList)
        }

        // Based on the input list. A list with items always yields at least one row.
        if (subtitleInfoList.isEmpty()) {
            recyclerView.visibility = GONE
        } else {
            recyclerView.visibility = VISIBLE
        }
        var drawable = ResourceUtil.getDrawable("external_subtitle_submit.svg")
        tipsIcon.setImageDrawable(drawable)
        drawable = ResourceUtil.getDrawable("ic_arrow_down.svg")
        moreTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

        titleLayout.setOnClickListener {
            listener.onTitleClick()
        }
        // The diff is dispatched synchronously above, so selectFid searches the rows just set.
        scrollToSelected(current)
    }

    /**
     * Scrolls only when the fid is found past the first row, because position 0 is already at the
     * top. The row is placed 10dp below the list's top edge.
     */
    fun scrollToSelected(current: SubtitleInfo?) {
        val itemIndex = adapter.selectFid(current?.fid)
        if (itemIndex && adapter.selectedPosition > 0) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            layoutManager?.scrollToPositionWithOffset(
                adapter.selectedPosition,
                DimenUtil.dpToPx(10f)
            )
        }
    }

    /**
     * Callbacks to the host panel for a title tap and for choosing an unselected row.
     */
    interface ExternalSubtitleListener {
        fun onTitleClick()
        fun onSubtitleSelected(subtitle: SubtitleInfo)
    }

    private inner class Footer

    /**
     * One row's data. Equality covers both fields, and that equality is what the diff's content
     * check compares.
     */
    private class SubtitleItem(
        val subtitle: SubtitleInfo,
        val footer: Footer? = null,
    ) : SubtitleDisplayable {

        /**
         * A missing display name shows as empty text.
         */
        override val displayName: String
            get() = SubtitleUtils.getDisplayName(subtitle) ?: ""

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SubtitleItem) return false
            if (subtitle != other.subtitle) return false
            // Footer declares no equals, so footers match only when they are the same instance.
            // Two null footers also match.
            if (footer != other.footer) return false
            return true
        }

        override fun hashCode(): Int {
            var result = subtitle.hashCode()
            result = 31 * result + (footer?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "Holder(subtitle=$subtitle, footer=$footer)"
    }

    private class SubtitleDiffCallback(
        private val oldList: List<SubtitleItem>,
        private val newList: List<SubtitleItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size

        /**
         * Rows with the same fid count as one item, so a content change rebinds the row in place
         * instead of removing and inserting it.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition].subtitle.fid
            val new = newList[newItemPosition].subtitle.fid
            return old == new
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
    }

    private class SubtitleAdapter(private val listener: ExternalSubtitleListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var currentFid: String? = null
        private var items: List<SubtitleItem> = listOf()

        var selectedPosition = -1
            private set

        /**
         * Items are replaced before dispatch, so binds triggered by the diff read the new list.
         * The selection position is not recomputed here.
         */
        fun updateItems(list: List<SubtitleInfo>) {
            val newList = list.map { SubtitleItem(it) }
            val diff = DiffUtil.calculateDiff(SubtitleDiffCallback(items, newList))
            items = newList
            diff.dispatchUpdatesTo(this)
        }

        fun appendItems(newItems: List<SubtitleItem>) {
            items += newItems
            notifyDataSetChanged()
        }

        /**
         * Clears the old highlight and marks the new one, refreshing both rows. A null or empty
         * fid, or one that isn't listed, leaves selectedPosition at -1 and returns false. Example:
         * selecting "b" in [a, b] after "a" refreshes rows 0 and 1, sets position 1 and returns
         * true.
         */
        fun selectFid(fid: String?): Boolean {
            val oldIndex =
                if (!currentFid.isNullOrEmpty()) items.indexOfFirst { it.subtitle.fid == currentFid } else -1
            val newIndex =
                if (!fid.isNullOrEmpty()) items.indexOfFirst { it.subtitle.fid == fid } else -1
            currentFid = fid
            selectedPosition = newIndex
            if (oldIndex >= 0) {
                notifyItemChanged(oldIndex)
            }
            if (newIndex >= 0) {
                notifyItemChanged(newIndex)
                return true
            }
            return false
        }

        override fun getItemCount(): Int = items.size

        /**
         * All text styling is applied again on every bind, because recycled views may carry
         * earlier state.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val container = holder.itemView as ConstraintLayout
            val item = items[position]

            val textView =
                container.findViewById<TextView>(R.id.tv_subtitle_display_name).apply {
                    maxLines = 2
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                    gravity = Gravity.CENTER
                    ellipsize = TextUtils.TruncateAt.END
                    text = item.displayName
                    setPadding(
                        DimenUtil.dpToPx(12f),
                        paddingTop,
                        DimenUtil.dpToPx(12f),
                        paddingBottom
                    )
                }

            // The selected state is captured at bind time. The click listener below uses that
            // copy, so a tap on the highlighted row does nothing until a later selectFid rebinds
            // it.
            val isSelected = position == selectedPosition
            val bg = GradientDrawable().apply {
                cornerRadius = ResourceUtil.dpToPx(8f).toFloat()
                setColor(0xff333333.toInt())
                if (isSelected) setStroke(DimenUtil.dpToPx(1f), Color.WHITE)
            }
            container.background = bg

            val corner = container.findViewById<ImageView>(R.id.iv_selected)

            if (isSelected) {
                corner.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.icon_corner_selected))
                corner.visibility = View.VISIBLE
            } else {
                corner.visibility = View.GONE
            }

            container.setOnClickListener {
                if (!isSelected) {
                    listener.onSubtitleSelected(item.subtitle)
                }
            }
        }

        /**
         * Inflating with the parent but without attaching gives the view the RecyclerView's
         * margin-capable layout params, so the cast holds.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cloud_ai_subtitle_item_view, parent, false).apply {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = DimenUtil.dpToPx(12f)
                    layoutParams = params
                }
            return SubtitleViewHolder(view)
        }

        class SubtitleViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * Each state carries its display label as text.
     */
    private enum class Status(val text: String) {
        LOADING("正在加载"),
        NO_MORE("已加载全部外挂字幕"),
        NORMA("更多字幕"),
        ERROR("加载失败\n请重试"),
    }

}
