/*
 * Shows a video's subtitle tracks as an inline vertical list of rounded buttons. The current track
 * is moved to the top. With more than five tracks, the list shows four rows plus a "more"
 * entrance. setSubtitles builds and stores a fresh SubtitleListAdapter on every call, so
 * setSelectedSubtitle acts on the latest list. Tapping a row only reports it through onSelect. The
 * highlight moves only when the caller passes the choice back to setSelectedSubtitle.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.ui.resource.ResourceUtil
import subtitle.getDisplayName
import app.sysinfo.DimenUtil

class VideoSubtitlePanelInlineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Adapter of the last setSubtitles call; while it is null, setSelectedSubtitle does nothing.
     */
    private var adapter: SubtitleListAdapter? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.cloud_video_subtitle_panel_inline_subtitle, this)
    }

    fun setSubtitles(
        subtitles: List<SubtitleInfo>,
        current: SubtitleInfo?,
        onSelect: (SubtitleInfo) -> Unit,
    ) {
        // Rows are matched by their index field. If current matches no row, the adapter ends up
        // with nothing highlighted. A match is moved to position 0, so the selected row is always
        // among the visible four.
        var selected = current
        val displaySubtitles = subtitles.toMutableList()
        // the current subtitle is moved to the top of the list
        val selectIndex = displaySubtitles.indexOfFirst { it.index == current?.index }
        if (selectIndex != -1) {
            selected = displaySubtitles.removeAt(selectIndex)
            displaySubtitles.add(0, selected)
        }
        // more than five entries: show four and let the "more" entrance reveal the rest
        val visibleSubtitles = if (displaySubtitles.size > 5) {
            displaySubtitles.take(4)
        } else {
            displaySubtitles
        }
        findViewById<RecyclerView>(R.id.rv_subtitle_inline).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // The selection is set before the adapter is attached, so the first bind already sees
            // it.
            this@VideoSubtitlePanelInlineView.adapter = SubtitleListAdapter(visibleSubtitles, onSelect)
            this@VideoSubtitlePanelInlineView.adapter?.selectSubtitle(selected)
            adapter = this@VideoSubtitlePanelInlineView.adapter
        }

        val moreEntrance = findViewById<FrameLayout>(R.id.rv_subtitle_inline_more)
        moreEntrance.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40f)
        ).apply {
            topMargin = DimenUtil.dpToPx(12f)
        }
        moreEntrance.background = GradientDrawable().apply {
            cornerRadius = ResourceUtil.dpToPxF(8f)
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = intArrayOf(0x80333333.toInt(), 0x80222222.toInt())
        }
        // With five or fewer tracks, visibleSubtitles is the same list and the entrance is hidden.
        // With more, take(4) yields a shorter list, so the comparison is false and the entrance
        // stays visible.
        moreEntrance.isGone = visibleSubtitles == displaySubtitles
        moreEntrance.setOnClickListener {
            // drop(4) is the complement of take(4) above, so after the tap every track appears
            // once.
            this.adapter?.appendItems(displaySubtitles.drop(4))
            moreEntrance.isGone = true
        }
    }

    fun setSelectedSubtitle(subtitle: SubtitleInfo?) {
        adapter?.selectSubtitle(subtitle)
    }

    inner class SubtitleListAdapter(
        private var subtitleList: List<SubtitleInfo>,
        private val onSelect: (SubtitleInfo) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var selectedInfo: SubtitleInfo? = null
        /**
         * Position of selectedInfo in subtitleList, or -1; onBindViewHolder compares against this
         * position only.
         */
        private var selectedIndex = -1

        fun appendItems(items: List<SubtitleInfo>) {
            // Items go at the end, so selectedIndex still points at the same row after the full
            // refresh.
            subtitleList = subtitleList + items
            notifyDataSetChanged()
        }

        fun selectSubtitle(subtitle: SubtitleInfo?): Boolean {
            // The old row is looked up before selectedInfo is replaced, so both the row losing and
            // the row gaining the highlight are rebound. Returns false when the new subtitle
            // matches no row.
            val oldSelectIndex = run {
                if (selectedInfo != null) {
                    return@run subtitleList.indexOfFirst { it.index == selectedInfo?.index }
                }
                -1
            }
            val newSelectIndex = subtitleList.indexOfFirst { it.index == subtitle?.index }
            selectedInfo = subtitle
            selectedIndex = newSelectIndex
            if (oldSelectIndex >= 0) {
                notifyItemChanged(oldSelectIndex)
            }
            if (newSelectIndex >= 0) {
                notifyItemChanged(newSelectIndex)
                return true
            } else {
                return false
            }
        }

        override fun getItemCount() = subtitleList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps a plain
            // TextView built in code.
            return object : RecyclerView.ViewHolder(TextView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40f)
                ).apply {
                    topMargin = DimenUtil.dpToPx(12f)
                }
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                setTextColor(0xFFFFFFFF.toInt())
                ellipsize = TextUtils.TruncateAt.END
            }) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as TextView
            val subtitle = subtitleList[position]
            val isSelected = position == selectedIndex
            view.text = subtitle.getDisplayName()
            // Size and line limit are reset here because a recycled view may still carry the 11dp,
            // two-line state from an earlier pre-draw pass.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            view.maxLines = Int.MAX_VALUE
            val backgroundDrawable = GradientDrawable().apply {
                cornerRadius = ResourceUtil.dpToPxF(8f)
                setColor(0xFF333333.toInt())
            }
            if (isSelected) {
                backgroundDrawable.setStroke(DimenUtil.dpToPx(2f), 0xFFFFFFFF.toInt())
                // setCompoundDrawables uses the bounds already on the drawable, so both the 18dp
                // icon and its wrapper get explicit bounds. The 24dp top inset puts the icon in
                // the lower 18dp of a 42dp box.
                val insertDrawable = ResourceUtil.getDrawable(R.drawable.icon_corner_selected)?.let { drawable ->
                    drawable.setBounds(0, 0, DimenUtil.dpToPx(18f), DimenUtil.dpToPx(18f))
                    InsetDrawable(drawable, 0, DimenUtil.dpToPx(24f), 0, 0).apply {
                        setBounds(0, 0, drawable.bounds.width(), drawable.bounds.height() + DimenUtil.dpToPx(24f))
                    }
                }
                view.setCompoundDrawables(null, null, insertDrawable, null)
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            view.background = backgroundDrawable
            view.setPadding(DimenUtil.dpToPx(if (isSelected) 18f else 0f), 0, 0, 0)
            view.setOnClickListener {
                // isSelected is captured at bind time, and selection changes rebind the affected
                // rows, so the captured value matches the current state.
                if (isSelected) return@setOnClickListener
                onSelect(subtitle)
            }
            // shrink the text once it is laid out on more than two lines
            view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener is removed first, so it runs once per bind. Example: a name
                    // wrapping to three lines at 13dp is redrawn at 11dp and cut to two lines with
                    // an ellipsis.
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    if (view.lineCount > 2) {
                        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                        view.maxLines = 2
                    } else {
                        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                        view.maxLines = Int.MAX_VALUE
                    }
                    return true
                }
            })
        }

    }
}
