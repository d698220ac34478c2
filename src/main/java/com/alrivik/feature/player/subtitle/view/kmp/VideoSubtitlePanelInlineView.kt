/*
 * Shows subtitle choices as rounded rows, with the selected subtitle moved to the top. When there
 * are more than five, it shows only four rows plus a "more" bar that reveals the rest.
 * updateSubtitles builds a fresh adapter on each call and keeps it in a field, so
 * setSelectedSubtitle moves the highlight only in the latest list and does nothing before the
 * first call. Tapping an unselected row sends a SelectNormalSubtitleIntent to the controller, and
 * each bound row shrinks long names to two lines on its next pre-draw.
 */
package com.alrivik.feature.player.subtitle.view.kmp

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.ui.resource.ResourceUtil

import app.functions.BooleanCallback

import app.sysinfo.DimenUtil

import subtitle.getDisplayName

import video.subtitle2.SubtitleIntent

/**
 * 内联字幕面板：字幕列表，超过 5 条时只展示前 4 条，并提供「更多」入口展开其余字幕。
 */
class VideoSubtitlePanelInlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val subtitleController: SubtitleController,
) : LinearLayout(context, attrs, defStyleAttr) {

    private var adapter: SubtitleListAdapter? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.cloud_video_subtitle_panel_inline_subtitle, this)
    }

    private fun notifySubtitleSelected(info: SubtitleInfo) {
        subtitleController.handleIntent(SubtitleIntent.SelectNormalSubtitleIntent(info))
    }

    fun updateSubtitles(list: List<SubtitleInfo>, selectedSubtitle: SubtitleInfo?) {
        // Rows are matched by their index field, not by object identity. When no entry matches,
        // the order is kept, selectSubtitle later finds no row, and nothing is highlighted.
        val sortedList= list.toMutableList()
        var selected = selectedSubtitle
        //确保已选中字幕展示在第一个
        val selectedIndex = sortedList.indexOfFirst { it.index == selectedSubtitle?.index }
        if (selectedIndex != -1) {
            // Moving the selected entry to position 0 keeps it within the first four rows even
            // when the list is cut. The stored entry is the list's own object rather than the
            // argument.
            selected = sortedList.removeAt(selectedIndex)
            sortedList.add(0, selected)
        }
       // For example, seven subtitles give four rows plus the more bar, while exactly five stay
       // whole, because the cut applies only above five.
       val limitedList = if (sortedList.size > 5) sortedList.take(4) else sortedList
        findViewById<RecyclerView>(R.id.rv_subtitle_inline).apply {
            setHasFixedSize(true)
            setNestedScrollingEnabled(false)
            // The adapter is set on the RecyclerView and also stored in the field, so
            // onMoreClicked and setSelectedSubtitle can reach it.
            adapter = SubtitleListAdapter(limitedList) { notifySubtitleSelected(it) }.also {
                this@VideoSubtitlePanelInlineView.adapter = it
            }.apply {
                selected?.let { selectSubtitle(it) }
            }
        }
        findViewById<FrameLayout>(R.id.rv_subtitle_inline_more).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40f)).apply {
                setMargins(0, DimenUtil.dpToPx(12f), 0, 0)
            }

            background = GradientDrawable().apply {
                cornerRadius = ResourceUtil.dpToPxFloat(8f)
                gradientType = GradientDrawable.LINEAR_GRADIENT
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                colors = intArrayOf(
                    -0x7FCCCCCD,
                    -0x7FDDDDDE
                )
            }
            // With five or fewer entries, the same list object is compared, so the bar hides.
            // After a cut, the four-item copy differs from the full list, so the bar shows.
            visibility = if (limitedList == sortedList) GONE else VISIBLE
            setOnClickListener { onMoreClicked(sortedList, this) }
        }
    }

    private fun onMoreClicked(list: List<SubtitleInfo>, moreTextView: FrameLayout) {
        if (adapter != null) {
            // Appends the entries after the first four to the end, for example the last three of
            // seven. The positions of the rows already shown, including the selected one, stay
            // valid.
            adapter!!.appendSubtitles(list.drop(4))
        }
        moreTextView.visibility = GONE
    }

    fun setSelectedSubtitle(curSubtitleInfo: SubtitleInfo) {
        adapter?.selectSubtitle(curSubtitleInfo)
    }

    class SubtitleViewHolder(view: TextView) : RecyclerView.ViewHolder(view)

    private inner class SubtitleListAdapter(
        private var subtitles: List<SubtitleInfo>,
        private val onSelect: BooleanCallback<SubtitleInfo, Unit>,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var selectedSubtitle: SubtitleInfo? = null
        private var selectedPosition = -1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = TextView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(40f)
                ).apply {
                    setMargins(0, DimenUtil.dpToPx(12f), 0, 0)
                }

                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                setTextColor(Color.WHITE)
                ellipsize = TextUtils.TruncateAt.END
            }
            return SubtitleViewHolder(textView)
        }

        override fun getItemCount(): Int = subtitles.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val textView = holder.itemView as TextView
            val info=subtitles[position]
            val isSelected = position == selectedPosition
            textView.text = info.getDisplayName()
            val defaultBg = GradientDrawable().apply {
                cornerRadius = ResourceUtil.dpToPxFloat(8f)
                setColor(0xFF333333.toInt())
            }
            // The selected row gets a 2dp white stroke and an 18dp corner icon as its right
            // compound drawable. An InsetDrawable pushes the icon 24dp down, and its bounds grow
            // by the same 24dp.
            if (isSelected) {
                defaultBg.setStroke(DimenUtil.dpToPx(2f), Color.WHITE)
                val insetDrawable = ResourceUtil.getDrawable(R.drawable.icon_corner_selected)?.apply {
                    setBounds(
                        0,
                        0,
                        DimenUtil.dpToPx(18f),
                        DimenUtil.dpToPx(18f)
                    )
                }?.let {
                    InsetDrawable(it, 0, DimenUtil.dpToPx(24f), 0, 0).apply {
                        setBounds(0, 0, it.bounds.width(), it.bounds.height() + DimenUtil.dpToPx(24f))
                    }
                }
                textView.setCompoundDrawables(null, null, insetDrawable, null)
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }


            textView.background = defaultBg
            // Unselected rows reset the padding to 0 because recycled views may still carry the
            // 18dp padding.
            textView.setPadding(DimenUtil.dpToPx((if (isSelected) 18f else 0f)), 0, 0, 0)
            textView.setOnClickListener {
                // Tapping the row that is already selected does nothing. Otherwise only the intent
                // is sent, and the highlight waits for setSelectedSubtitle.
                if (!isSelected) onSelect(info)
            }
            // Size and line limit are reset before measuring because a recycled view may still
            // carry the 11dp two-line state from an earlier bind.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            textView.setMaxLines(Int.MAX_VALUE)
            textView.viewTreeObserver.addOnPreDrawListener(PreDrawLineFitListener(textView))
        }


        fun appendSubtitles(newList: List<SubtitleInfo>) {
            this.subtitles = subtitles + newList
            notifyDataSetChanged()
        }

        /**
         * Redraws the old and new rows and returns whether the new entry is in the list. When it
         * is absent, it is still stored with position -1, so no row stays highlighted.
         */
        fun selectSubtitle(newSelected: SubtitleInfo): Boolean {
            val previousIndex = if (selectedSubtitle == null) -1
            else subtitles.indexOfFirst { it.index == selectedSubtitle!!.index }

            val newIndex = subtitles.indexOfFirst { it.index == newSelected.index }
            selectedSubtitle = newSelected
            selectedPosition = newIndex
            if (previousIndex != -1) {
                notifyItemChanged(previousIndex)
            }
            if (newIndex < 0) return false
            notifyItemChanged(newIndex)
            return true
        }
    }

    class PreDrawLineFitListener(private val textView: TextView) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Removing the listener first makes the fit run once per bind, and returning true lets
            // the frame draw.
            textView.getViewTreeObserver().removeOnPreDrawListener(this)
            // This check runs at the 13dp size set in onBindViewHolder. Text longer than two
            // lines is shrunk to 11dp and cut to two lines; shorter text gets 13dp and no line
            // limit.
            val exceedsTwoLines = textView.getLineCount() > 2
            val lineCount: Int
            val textSize: Float
            if (exceedsTwoLines) {
                textSize = 11f
                lineCount = 2
            } else {
                textSize = 13f
                lineCount = Int.MAX_VALUE
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            textView.setMaxLines(lineCount)
            return true
        }
    }
}
