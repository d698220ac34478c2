package com.alrivik.feature.video.player.view.subtitle

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.subtitle.SubtitleUtils
import app.sysinfo.DimenUtil
import callback.BooleanCallback
import com.bririlin.browser.R
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import com.alrivik.ui.resource.ResourceUtil

/**
 * 内嵌字幕列表 of the old player's subtitle panel: the embedded tracks of the video, the active one
 * marked and pinned first; a pick goes to the callback with the chosen VideoSubtitleInfo.
 */
class VideoSubtitlePanelInlineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var adapter: SubtitleListAdapter? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.cloud_video_subtitle_panel_inline_subtitle, this)
    }

    fun bindSubtitles(
        subtitles: List<VideoSubtitleInfo>,
        current: VideoSubtitleInfo?,
        callback: BooleanCallback,
    ) {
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
            this@VideoSubtitlePanelInlineView.adapter = SubtitleListAdapter(visibleSubtitles, callback)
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
        moreEntrance.visibility = if (visibleSubtitles == displaySubtitles) View.GONE else View.VISIBLE
        moreEntrance.setOnClickListener {
            this.adapter?.appendItems(displaySubtitles.drop(4))
            moreEntrance.visibility = View.GONE
        }
    }

    fun setSelectedSubtitle(subtitle: VideoSubtitleInfo?) {
        adapter?.selectSubtitle(subtitle)
    }

    inner class SubtitleListAdapter(
        private var subtitleList: List<VideoSubtitleInfo>,
        private val callback: BooleanCallback,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var selectedInfo: VideoSubtitleInfo? = null
        private var selectedIndex = -1

        fun appendItems(items: List<VideoSubtitleInfo>) {
            subtitleList = subtitleList + items
            notifyDataSetChanged()
        }

        /**
         * Rows match by index; returns true only when the subtitle is in the current list.
         */
        fun selectSubtitle(subtitle: VideoSubtitleInfo?): Boolean {
            val oldSelectIndex = selectedInfo?.let { info -> subtitleList.indexOfFirst { it.index == info.index } } ?: -1
            val newSelectIndex = subtitleList.indexOfFirst { it.index == subtitle?.index }
            selectedInfo = subtitle
            selectedIndex = newSelectIndex
            if (oldSelectIndex >= 0) {
                notifyItemChanged(oldSelectIndex)
            }
            if (newSelectIndex >= 0) {
                notifyItemChanged(newSelectIndex)
                return true
            }
            return false
        }

        override fun getItemCount() = subtitleList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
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
                maxLines = 2
            }) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as TextView
            val subtitle = subtitleList[position]
            val isSelected = position == selectedIndex
            view.text = SubtitleUtils.getDisplayName(subtitle)
            val backgroundDrawable = GradientDrawable().apply {
                cornerRadius = ResourceUtil.dpToPxF(8f)
                setColor(0xFF333333.toInt())
            }
            if (isSelected) {
                backgroundDrawable.setStroke(DimenUtil.dpToPx(2f), 0xFFFFFFFF.toInt())
                val insertDrawable = ResourceUtil.getDrawable(R.drawable.icon_corner_selected)?.let { drawable ->
                    InsetDrawable(drawable, 0, DimenUtil.dpToPx(24f), 0, 0)
                }
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, insertDrawable, null)
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            view.background = backgroundDrawable
            view.setPadding(DimenUtil.dpToPx(if (isSelected) 18f else 0f), 0, 0, 0)
            view.setOnClickListener {
                // A tap on the marked row does not report the current choice again.
                // The panel may refuse the pick, so the row is marked only through setSelectedSubtitle.
                if (isSelected) return@setOnClickListener
                callback.invoke(subtitle)
            }
        }
    }
}
