/*
 * A panel that lists external subtitle cards, with an optional load-more footer, beside an
 * optional extra button. showSubtitles must run first: it builds a fresh SubtitleAdapter, keeps
 * it, scrolls to the selected card and sets up the button and divider. A footer tap moves the
 * shared LoadState to LOADING and asks the listener for more. The caller then reports the outcome
 * through updateSubtitles, which sets NORMA, NO_MORE or ERROR on that kept adapter. Tapping an
 * unselected card reports it via PanelActionListener.
 */
package com.alrivik.feature.video.player.view.subtitle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.subtitle.SubtitleUtils
import app.sysinfo.DimenUtil

import com.bririlin.browser.R
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import com.alrivik.ui.resource.ResourceUtil

class VideoSubtitlePanelExternalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    interface PanelActionListener {
        fun onSubtitleSelected(model: VideoSubtitleInfo)
        fun onLoadMore()
        fun openSubtitleWebPage()
    }

    /**
     * Resolved through the getters on first access and cached by lazy; the first access is in
     * showSubtitles, after init has inflated the layout.
     */
    private val recyclerView by lazy(PanelRecyclerViewGetter(this))
    private val divider by lazy(PanelDividerViewGetter(this))
    /**
     * Set only by showSubtitles with a non-empty list; updateSubtitles does nothing while it is
     * null.
     */
    private var subtitleAdapter: SubtitleAdapter? = null

    init {
        inflate(context, R.layout.video_subtitle_panel_external_subtitle, this)
    }

    /**
     * On success the list is replaced wholesale, so subtitleInfoList must be the full list rather
     * than only the new page, and every row is rebound. On failure only the last position, the
     * footer, is redrawn with the retry label.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateSubtitles(subtitleInfoList: List<VideoSubtitleInfo>, success: Boolean, hasMore: Boolean) {
        if (success) {
            subtitleAdapter?.let {
                // An adapter built without a LoadState (hasMore false) skips this, so no footer
                // appears whatever hasMore says now.
                it.loadState?.state = if (hasMore) Status.NORMA else Status.NO_MORE
                it.subtitles = subtitleInfoList
                it.notifyDataSetChanged()
            }
        } else {
            subtitleAdapter?.let {
                it.loadState?.state = Status.ERROR
                it.notifyItemChanged(it.itemCount - 1)
            }
        }
    }

    /**
     * Each call makes a new adapter, so the selection and whether a footer exists stay fixed until
     * the next call.
     */
    fun showSubtitles(
        subtitles: List<VideoSubtitleInfo>,
        selectedInfo: VideoSubtitleInfo?,
        hasMore: Boolean,
        showButton: Boolean,
        listener: PanelActionListener
    ) {
        if (subtitles.isEmpty()) {
            recyclerView.visibility = GONE
        } else {
            recyclerView.visibility = VISIBLE
            val adapter = SubtitleAdapter(subtitles, selectedInfo, if (hasMore) LoadState(Status.NORMA) else null, listener)
            recyclerView.adapter = adapter
            this.subtitleAdapter = adapter
            // indexOf gives -1 for a null or absent selection and 0 for the first card, already in
            // view, so only later cards scroll; index 3 puts the fourth card 10dp from the start
            // edge.
            val index = subtitles.indexOf(selectedInfo)
            if (index > 0) {
                (recyclerView.layoutManager as? LinearLayoutManager)?.let {
                    it.scrollToPositionWithOffset(
                        index,
                        DimenUtil.dpToPx(10f)
                    )
                }
            }
        }
        val button = findViewById<View>(R.id.btn_select_external_subtitle)
        if (showButton) {
            (button.layoutParams as MarginLayoutParams).marginStart = if (subtitles.isEmpty()) {
                divider.visibility = GONE
                DimenUtil.dpToPx(10f)
            } else {
                divider.visibility = VISIBLE
                DimenUtil.dpToPx(16f)
            }
        }
        button.visibility = if (showButton) VISIBLE else GONE
        button.setOnClickListener(PanelClickForwarder(listener))
    }

    /**
     * Mutable footer state shared by the footer's click handler and updateSubtitles; its presence,
     * not its value, decides whether a footer row exists.
     */
    private inner class LoadState(var state: Status) {

    }

    private enum class Status(val text: String) {
        LOADING("正在加载"),
        NO_MORE("已加载全部外挂字幕"),
        NORMA("更多字幕"),
        ERROR("加载失败\n请重试");
    }

    /**
     * Selection and LoadState are fixed per instance; only subtitles is swapped, by
     * updateSubtitles.
     */
    private inner class SubtitleAdapter internal constructor(
        var subtitles: List<VideoSubtitleInfo>,
        private val selectedInfo: VideoSubtitleInfo?,
        val loadState: LoadState?,
        private val listener: PanelActionListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // Positions past the subtitle list belong to the load-more footer (view type 1)
        override fun getItemViewType(position: Int) =
            if (position in subtitles.indices) super.getItemViewType(position) else 1

        /**
         * 5 subtitles with a LoadState give 6 items, the footer at position 5; without one, 5.
         */
        override fun getItemCount() = if (loadState == null) subtitles.size else subtitles.size + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Type 1 is the footer; cards get the Adapter default type 0.
            if (viewType == 1) {
                val textView = TextView(this@VideoSubtitlePanelExternalView.context).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(DimenUtil.dpToPx(72f), DimenUtil.dpToPx(72f)).apply {
                        marginStart = DimenUtil.dpToPx(10f)
                    }
                    background = GradientDrawable().also {
                        it.cornerRadius = ResourceUtil.dpToPxF(8f)
                        it.setColor(0xFF2E2E2E.toInt())
                    }
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                    setTextColor(Color.WHITE)
                    setPadding(DimenUtil.dpToPx(10f), 0, DimenUtil.dpToPx(10f), 0)
                    setOnClickListener {
                        // Only NORMA or ERROR accept a tap. The state becomes LOADING and the
                        // footer is redrawn before onLoadMore runs, so further taps do nothing
                        // until updateSubtitles sets a new state.
                        if (loadState?.state == Status.NORMA || loadState?.state == Status.ERROR) {
                            loadState?.state = Status.LOADING
                            notifyItemChanged(itemCount - 1)
                            listener.onLoadMore()
                        }
                    }
                }
                return StatusViewHolder(textView)
            } else {
                val itemView = LayoutInflater.from(context).inflate(
                    R.layout.video_subtitle_panel_inline_subtitle_item,
                    parent,
                    false
                )
                val holder = ItemViewHolder(itemView)
                // These two labels get their tinted background once, when the holder is created,
                // not on each bind.
                listOf(holder.subtitleText, holder.extraText).forEach {
                    it.background = GradientDrawable().also { drawable ->
                        drawable.cornerRadius = ResourceUtil.dpToPxF(2f)
                        drawable.setColor(0x99E9EBFF.toInt())
                    }
                }
                return holder
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position in subtitles.indices) {
                val model = subtitles[position]
                // Compared by equals with the selection given at construction; the selected card
                // gets a white outline and ignores taps.
                val selected = selectedInfo == model
                val itemView = holder.itemView
                // Rebuilt on each bind so a reused holder never keeps another card's outline.
                itemView.background = GradientDrawable().also {
                    it.cornerRadius = ResourceUtil.dpToPxF(8f)
                    it.setColor(0xFF2E2E2E.toInt())
                    if (selected) {
                        it.setStroke(DimenUtil.dpToPx(2f), Color.WHITE)
                    }
                }
                itemView.setOnClickListener {
                    if (!selected) {
                        listener.onSubtitleSelected(model)
                    }
                }
                if (holder is ItemViewHolder) {
                    // A null externalExtraInfo counts as not recommended.
                    val isRecommend = model.externalExtraInfo?.isRecommended ?: false
                    holder.icon.visibility = if (isRecommend) VISIBLE else GONE
                    val language = model.externalExtraInfo?.matchLanguage
                    // Without a match language the card shows only the display name, and the other
                    // two labels are hidden.
                    if (language.isNullOrBlank()) {
                        holder.subtitleText.visibility = GONE
                        holder.extraText.visibility = GONE
                        holder.titleText.apply {
                            text = SubtitleUtils.getDisplayName(model)
                            // Measures the name at 13dp within 108dp: if it wraps to more than two
                            // lines, say three, the label drops to 11dp, otherwise it stays 13dp.
                            val layout = StaticLayout(
                                text,
                                TextPaint().also {
                                    it.textSize = ResourceUtil.dpToPxF(13f)
                                }, DimenUtil.dpToPx(108f),
                                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false
                            )
                            setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP, if (layout.lineCount > 2) {
                                    11f
                                } else {
                                    13f
                                }
                            )
                        }
                    } else {
                        // Reset because a reused holder may still carry 11dp from the name-only
                        // case.
                        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                        // A non-blank matchLanguage can only come from a non-null
                        // externalExtraInfo, so the !! holds here.
                        model.externalExtraInfo!!.let { extra ->
                            if (extra.matchTitle.isNullOrBlank()) {
                                // With no match title the language becomes the title and the tag,
                                // if any, the second line.
                                holder.titleText.text = extra.matchLanguage
                                if (extra.matchTag.isNullOrBlank()) {
                                    holder.subtitleText.visibility = GONE
                                } else {
                                    holder.subtitleText.visibility = VISIBLE
                                    holder.subtitleText.text = extra.matchTag
                                }
                                holder.extraText.visibility = GONE
                            } else {
                                // With a title the lines read title, language, then tag if
                                // present; each branch sets every label's visibility because
                                // holders are reused.
                                holder.titleText.text = extra.matchTitle
                                holder.subtitleText.visibility = VISIBLE
                                holder.subtitleText.text = extra.matchLanguage
                                if (extra.matchTag.isNullOrBlank()) {
                                    holder.extraText.visibility = GONE
                                } else {
                                    holder.extraText.visibility = VISIBLE
                                    holder.extraText.text = extra.matchTag
                                }
                            }
                        }
                    }
                }
            } else {
                (holder.itemView as? TextView).also {
                    // Footer row: shows the current state's label.
                    it?.text = loadState?.state?.text
                }
            }
        }

        inner class StatusViewHolder internal constructor(itemView: TextView) : RecyclerView.ViewHolder(itemView)
    }

    private inner class ItemViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Each child is found from itemView on first access through its getter, then cached by
         * lazy for the holder's lifetime.
         */
        private val titleView by lazy(TitleViewGetter(itemView))
        private val subtitleView by lazy(EpisodeViewGetter(itemView))
        private val extraView by lazy(EpisodeTitleViewGetter(itemView))
        private val iconView by lazy(RecommendCornerViewGetter(itemView))
        val titleText: TextView
            get() = titleView
        val subtitleText: TextView
            get() = subtitleView
        val extraText: TextView
            get() = extraView
        val icon: ImageView
            get() = iconView

    }
}
