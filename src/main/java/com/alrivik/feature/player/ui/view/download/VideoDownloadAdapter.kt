/*
 * Lists the resolutions a video can be downloaded in, one row each, with one row highlighted and
 * taps reported to a listener. setResolutions replaces the list and redraws all rows.
 * onBindViewHolder fills a nested VideoDownloadItemView from each Resolution and attaches a
 * debounced click handler. A tap calls the registered OnDownloadBtnListener, then moves
 * selectedPosition to that row and rebinds everything, so the highlight follows the last tap. The
 * selected index starts at 0 and is not reset when the list is replaced.
 */
package com.alrivik.feature.player.ui.view.download

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.util.VideoQualityLabels
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener
import com.alrivik.ui.resource.ResourceUtil

class VideoDownloadAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val resolutions: MutableList<Resolution> = ArrayList<Resolution>()
    /**
     * Index of the highlighted row, compared with each position at bind time; after a shorter list
     * is set it can lie past the end, and then no row is highlighted.
     */
    private var selectedPosition = 0
    private var downloadBtnListener: OnDownloadBtnListener? = null

    /**
     * Returns null both for an empty list and for any position at or past the end, so the bind and
     * click paths can skip positions that no longer exist.
     */
    private fun getResolution(position: Int): Resolution? {
        if (resolutions.isEmpty()) {
            return null
        }
        if (position >= resolutions.size) {
            return null
        }
        return resolutions[position]
    }

    override fun getItemCount(): Int {
        return resolutions.size
    }

    fun setResolutions(resolutionList: List<Resolution>) {
        resolutions.clear()
        resolutions.addAll(resolutionList)
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    fun setDownloadBtnListener(onDownloadBtnListener: OnDownloadBtnListener) {
        downloadBtnListener = onDownloadBtnListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: VideoDownloadItemView = VideoDownloadItemView(parent.context)
        return VideoDownloadViewHolder(itemView)
    }

    /**
     * The click lambda captures the position passed here. Every change in this adapter calls
     * notifyDataSetChanged, which rebinds rows and refreshes the captured value.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resolution: Resolution? = getResolution(position)
        if (resolution == null) {
            return
        }
        val itemView: VideoDownloadItemView = holder.itemView as VideoDownloadItemView
        itemView.bind(resolution, position == selectedPosition)
        holder.itemView.setOnClickListener(
            DebouncedClickListener {
                // Looks the resolution up again at click time, so a tap whose position no longer
                // exists in a replaced list does nothing.
                val resolution: Resolution? = getResolution(position)
                if (resolution != null) {
                    // The listener, if one is set, runs before the selection moves; with no
                    // listener the tapped row is still selected.
                    downloadBtnListener?.onDownloadClick(resolution)
                    selectedPosition = position
                    notifyDataSetChanged()
                }
            })
        // Goes through the overridden setSelected, which sets the same background and check icon
        // that bind just applied for this flag.
        holder.itemView.isSelected = position == selectedPosition
    }

    class VideoDownloadViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    /**
     * Row view for one resolution, with a title, a subtitle, a corner badge and a check icon.
     */
    class VideoDownloadItemView : FrameLayout {
        private lateinit var tvTitle: TextView
        private lateinit var tvSubtitle: TextView
        private lateinit var ivIcon: ImageView
        private lateinit var ivSelectIcon: ImageView

        constructor(context: Context) : super(context) {
            initViews()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(
            context, attrs
        ) {
            initViews()
        }

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr
        ) {
            initViews()
        }

        /**
         * Every constructor calls this, so the lateinit views are assigned before bind or
         * setSelected can run.
         */
        protected fun initViews() {
            inflate(context, R.layout.cloud_video_download_item, this)
            tvTitle = findViewById(R.id.tv_item_text)
            tvSubtitle = findViewById(R.id.tv_item_sub_text)
            ivIcon = findViewById(R.id.iv_item_icon)
            ivSelectIcon = findViewById(R.id.iv_item_select)
        }

        /**
         * A raw transStatus uses fixed title and subtitle text. Any other status looks both labels
         * up by resolution.name in VideoQualityLabels. A missing title falls back to empty, and
         * the subtitle is whatever the lookup returns.
         */
        fun bind(resolution: Resolution, isSelected: Boolean) {
            var cloudQuality: String? = ""
            if (resolution.transStatus == "raw") {
                tvTitle!!.setText("原画")
                cloudQuality = "无损下载"
            } else {
                val tagName: String = VideoQualityLabels.INSTANCE.getQualityLabels().get(resolution.name)?: ""
                tvTitle!!.setText(tagName)
                cloudQuality = VideoQualityLabels.INSTANCE.getResolutionLabels().get(resolution.name)
            }

            tvSubtitle.setText(cloudQuality)
            // 设置选中状态
            ivSelectIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.cloud_anthology_selected_icon))
            ivSelectIcon.setVisibility(if (isSelected) VISIBLE else GONE)
            setBackgroundResource(if (isSelected) R.drawable.cloud_video_subtitle_text_position_selector_bg else R.drawable.cloud_video_subtitle_setting_item_bg)
            // The member tier is read from MemberModel on every bind, so rebinding picks up a tier
            // change.
            val frameStatus: Boolean =
                MemberModel.getInstance().isSvipOrZVip()
            if (frameStatus) ivIcon.setImageDrawable(ResourceUtil.getDrawableByName("cloud_video_corner_svip.png")) else ivIcon.setImageDrawable(
                ResourceUtil.getDrawableByName("cloud_video_corner_free_limit.png")
            )
            // 设置角标显示
            if (resolution.name == "raw" || resolution.name == "low") {
                // Resolutions named raw or low hide the badge whatever the member tier.
                ivIcon.setVisibility(GONE)
            } else {
                ivIcon.setVisibility(VISIBLE)
            }
        }

        /**
         * Keeps the background and check icon in step with bind for the same flag; it does not
         * call super, so View's own selected state is unchanged.
         */
        override fun setSelected(selected: Boolean) {
            setBackgroundResource(if (selected) R.drawable.cloud_video_subtitle_text_position_selector_bg else R.drawable.cloud_video_subtitle_setting_item_bg)
            ivSelectIcon.setVisibility(if (selected) VISIBLE else GONE)
        }
    }

    /**
     * A fun interface, so a Kotlin lambda can be passed to setDownloadBtnListener.
     */
    fun interface OnDownloadBtnListener {
        fun onDownloadClick(resolution: Resolution)
    }
}
