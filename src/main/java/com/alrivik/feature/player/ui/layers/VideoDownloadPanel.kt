/*
 * Shows a grid of downloadable resolutions with a confirm button and a tip icon. It lays them out
 * as a bottom sheet or as a side panel, chosen by mShowFrom from AbstractVideoPanel.
 * showResolutions sets the grid's column count, preselects the first entry and hands the list to
 * the adapter. Tapping a grid item replaces selectedResolution, and the confirm button passes that
 * value to downloadResolutionClickListener. Taps on the tip icon go to the listener given through
 * setListener.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.download.VideoDownloadAdapter
import com.alrivik.feature.video.player.view.resolution.SpacingItemDecoration
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class VideoDownloadPanel(context: Context) : AbstractVideoPanel(context), View.OnClickListener {
    private lateinit var rvVideoDownloadPanel: RecyclerView
    private lateinit var ivDownloadTip: ImageView
    private lateinit var downloadAdapter: VideoDownloadAdapter
    private lateinit var downloadLayoutManager: GridLayoutManager
    var downloadResolutionClickListener: ((resolution: Resolution) -> Unit)? = null
    private var clickListener: OnClickListener? = null
    private lateinit var confirmBtn: Button
    /**
     * Set to the first entry by showResolutions and replaced by each grid tap. It stays null for
     * an empty list, which turns the confirm button into a no-op.
     */
    var selectedResolution: Resolution? = null

    init {
        inflate(context, R.layout.cloud_video_download_panel, this)
        // Registering even a null listener marks the panel clickable, so taps on its empty areas
        // stop at the panel instead of reaching views behind it.
        setOnClickListener(null)
        ivDownloadTip = findViewById(R.id.iv_video_download_tip)
        ivDownloadTip.setImageDrawable(ResourceUtil.getDrawable("cloud_video_tip.svg"))
        // The XML id is replaced with a ViewId value so the listener from setListener can
        // recognise this view by v.id.
        ivDownloadTip.id = ViewId.DOWNLOAD_PANEL_TIPS.id
        ivDownloadTip.setOnClickListener(this)

        rvVideoDownloadPanel = findViewById(R.id.rv_video_download_panel)

        downloadAdapter = VideoDownloadAdapter().also {
            it.setDownloadBtnListener { resolution ->
                selectedResolution = resolution
            }
        }

        downloadLayoutManager = GridLayoutManager(context, 2)
        rvVideoDownloadPanel.addItemDecoration(
            SpacingItemDecoration(DimenUtil.dpToPx(5f)) //处理一下RecycleView的布局，增加间距
        )

        rvVideoDownloadPanel.adapter = downloadAdapter
        rvVideoDownloadPanel.layoutManager = downloadLayoutManager

        confirmBtn = findViewById(R.id.btn_video_download)
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(0xff336dff.toInt())
            cornerRadius = DimenUtil.dpToPx(8f).toFloat()
        }
        confirmBtn.background = drawable
        confirmBtn.setOnClickListener {
            selectedResolution?.let { resolution ->
                downloadResolutionClickListener?.invoke(resolution)
            }
        }
    }

    override fun focusContent() {
        // The cast assumes the button sits directly in a ConstraintLayout. Assigning layoutParams
        // back below applies the new margin.
        val layoutParams = confirmBtn.layoutParams as ConstraintLayout.LayoutParams
        if (mShowFrom == ShowFrom.Bottom) {
            layoutParams.bottomMargin = DimenUtil.dpToPx(20f)
        } else {
            layoutParams.bottomMargin = DimenUtil.dpToPx(10f)
        }
        confirmBtn.layoutParams = layoutParams
    }

    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // The side width is the smaller of the device width and 60% of the device height. For
            // example, 1080 by 2400 gives min(1080, 1440) = 1080, while 2400 by 1080 gives 648.
            ScreenMetrics.getDeviceWidth().coerceAtMost((ScreenMetrics.getDeviceHeight() * 0.6).toInt())
        }
    }

    fun showResolutions(resolutionList: List<Resolution>) {
        // Bottom placement uses one column per resolution for 1 to 4 entries, so 3 entries give 3
        // columns. It uses 4 columns otherwise, including for an empty list. Side placement always
        // uses 2.
        downloadLayoutManager = if (mShowFrom == ShowFrom.Bottom) {
            //下载可选分辨率数量为1到4时，全部显示
            if (resolutionList.size in 1..4) {
                GridLayoutManager(context, resolutionList.size)
            } else {
                GridLayoutManager(context, 4)
            }
        } else {
            GridLayoutManager(context, 2)
        }
        rvVideoDownloadPanel.layoutManager = downloadLayoutManager
        // The selection is reset before the adapter gets the new list, so an earlier choice does
        // not carry over.
        selectedResolution = resolutionList.firstOrNull()
        downloadAdapter.setResolutions(resolutionList)
    }

    override fun onClick(v: View?) {
        // With no listener set, tip taps are ignored.
        clickListener?.onClick(v)
    }

    fun setListener(listener: OnClickListener?) {
        clickListener = listener
    }
}
