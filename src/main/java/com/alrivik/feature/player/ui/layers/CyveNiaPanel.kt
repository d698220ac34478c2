package com.alrivik.feature.player.ui.layers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.MelvaLor.Apollo.thumbnail.ThumbnailListener
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData
import com.uc.apollo.media.thumbnail.IPCThumbnailSeeker
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.TextProgressBar
import com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import imageloader.ImageLoader
import app.sysinfo.DimenUtil
import app.cyvenia.VideoAnchorManager
import formatutil.FloatFormatUtil
import java.io.File
import kotlin.math.abs

/**
 * 片头片尾设置面板 (cloud player): the same set-anchor panel as the old player's, bound to the
 * item store instead of the player callback data. The head and tail are written into the anchor
 * data of the item state while the user drags.
 */
@SuppressLint("ViewConstructor")
class CyveNiaPanel(context: Context) : AbstractVideoPanel(context) {

    companion object {
        const val DEFAULT_PROGRESS: Int = 0

        /**
         * When the panel was last shown; read by the confirm stat of the panel helper.
         */
        @JvmStatic
        var showStartTime: Long = 0L
    }

    internal val loadingView by lazy { TextProgressBar(context) }
    val thumbImage by lazy { ImageView(context) }
    private val seekbar by lazy { SetAnchorSeekBar(context) }
    private val tvTips by lazy { findViewById<TextView>(R.id.tv_tips) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvPreviewToast by lazy { findViewById<TextView>(R.id.tv_preview_toast) }
    private val previewContainer by lazy { findViewById<ViewGroup>(R.id.fl_preview_container) }
    private val setAnchorLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_set_anchor_panel) }

    /**
     * The anchor data of the bound item state; null when the item has no anchor record.
     */
    @JvmField
    var anchorData: VideoAnchorData? = null

    /**
     * True while the user drags one of the anchor thumbs.
     */
    @JvmField
    var debugMode: Boolean = false

    val headMaxProgress: Int
        get() = VideoAnchorManager.headMaxMs
    val tailMaxProgress: Int
        get() = VideoAnchorManager.tailMaxMs

    private var itemStore: Store<CloudPlayerItemState>? = null
    private var pageStore: Store<CloudPlayerPageState>? = null
    private var previewResized = false
    internal var loadFailCount = 0
    internal var loadFailMessage: String? = null

    @JvmField var allowFarThumbnail: Boolean = false

    // seeker使用相关
    internal var seekPosition = 0
    @Volatile
    internal var thumbnailSeeker: IPCThumbnailSeeker? = null
    private var videoPath: String? = null
    internal val fileCacheMap: MutableMap<Long, String> by lazy { HashMap<Long, String>() }

    /**
     * Receives the thumbnail seeker's callbacks for the panel.
     */
    class PanelDelegate(private val panel: CyveNiaPanel) : ThumbnailListener {

        override fun onPrepared(timeMs: Long) {
            panel.thumbnailSeeker?.seek(panel.seekPosition.toLong())
            panel.loadingView.visibility = View.GONE
        }

        override fun onStat(map: MutableMap<String, String>?) {
            val statMap = HashMap<String, String>()
            map?.let {
                statMap.putAll(it)
            }
            // Glide load failures are counted in loadThumbnail and reported with the seeker's stats.
            if (panel.loadFailCount > 0) {
                statMap.put("loadFailCount", panel.loadFailCount.toString())
                statMap.put("loadFailMessage", panel.loadFailMessage ?: "")
            }
            StatAgent.statCustom(
                19999,
                VideoStatKeys.VideoToolMovieHeaderPreviewT,
                statMap
            )
        }

        override fun onThumbnail(timeMs: Long, path: String?, index: Int) {
            path ?: return
            // Cache key is whole seconds, as seekToWithInterval looks it up.
            val timeSec: Long = (timeMs / 1000L)
            panel.fileCacheMap.put(timeSec, path)
            val timeDiff = abs(timeMs - panel.seekPosition)
            if (!panel.allowFarThumbnail && timeDiff > 1000L) {
                Log.e(
                    "CyveNiaPanel",
                    "ThumbnailListener, should filter by timeDiff, timeDiff = $timeDiff"
                )
                return
            }
            panel.loadThumbnail(path)
        }
    }

    private val panelDelegate by lazy { PanelDelegate(this) }

    private val hideToastRunnable = Runnable {
        hideToast()
    }

    init {
        inflate(context, R.layout.video_set_anchor_panel, this)
        id = ViewId.FULL_VIDEO_SET_ANCHOR_PANEL.id
        thumbImage.scaleType = ImageView.ScaleType.CENTER_CROP
        previewContainer.addView(
            thumbImage,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        previewContainer.background = GradientDrawable().apply {
            setStroke(DimenUtil.dpToPx(1.0f), 0x99979797.toInt())
        }
        previewContainer.addView(
            loadingView,
            FrameLayout.LayoutParams(DimenUtil.dpToPx(48f), DimenUtil.dpToPx(48f), Gravity.CENTER)
        )
        loadingView.setLoadingBitmap(ResourceUtil.getBitmap("video_loading.png"))
        loadingView.visibility = View.GONE
        val seekbarParam = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        seekbarParam.setMargins(DimenUtil.dpToPx(80f), 0, DimenUtil.dpToPx(80f), DimenUtil.dpToPx(40f))
        seekbarParam.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        seekbar.layoutParams = seekbarParam
        setAnchorLayout.addView(seekbar)

        val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        val drawable = GradientDrawable()
        drawable.setColor(0xFF0D53FF.toInt())
        drawable.cornerRadius = ResourceUtil.dpToPxF(6f)
        tvConfirm.background = drawable
        tvConfirm.id = ViewId.FULL_VIDEO_SET_ANCHOR_PANEL_CONFIRM.id
        findViewById<ImageView>(R.id.iv_close).id = ViewId.FULL_VIDEO_SET_ANCHOR_PANEL_CLOSE.id

        setBackgroundColor(0xB3000000.toInt())

        // Toast样式
        val toastDrawable = GradientDrawable()
        toastDrawable.setColor(0xB3000000.toInt())
        toastDrawable.cornerRadius = ResourceUtil.dpToPxF(8f)
        tvPreviewToast.background = toastDrawable
    }

    /**
     * Close and confirm go to the given listener (by their view ids).
     */
    fun setOnItemClickListener(listener: View.OnClickListener?) {
        findViewById<View>(ViewId.FULL_VIDEO_SET_ANCHOR_PANEL_CLOSE.id)?.setOnClickListener(listener)
        findViewById<View>(ViewId.FULL_VIDEO_SET_ANCHOR_PANEL_CONFIRM.id)?.setOnClickListener(listener)
    }

    /**
     * Binds the panel to the current item: takes its anchor data, sets up the seek bar and starts
     * the thumbnail seeker on the item's play url.
     */
    fun bindStores(store: Store<CloudPlayerItemState>, pageStore: Store<CloudPlayerPageState>) {
        this.itemStore = store
        this.pageStore = pageStore
        val state = store.state.value
        anchorData = state.anchorPlayData?.data
        val headTime = anchorData?.head ?: DEFAULT_PROGRESS
        val tailTime = anchorData?.tail ?: DEFAULT_PROGRESS
        val minHint = formatTime(headMaxProgress)
        val maxHint = formatTime(tailMaxProgress)
        seekbar.setupAnchor(
            headMaxProgress,
            tailMaxProgress,
            headTime,
            tailTime,
            SetAnchorSeekBarListener(this, minHint, state, maxHint)
        )
        // With only a tail set, the preview starts at the tail point; otherwise at the head time.
        seekPosition = if (headTime <= 0 && tailTime > 0) {
            (state.curDuration - tailTime)
        } else {
            headTime
        }
        val path = state.playUrl ?: ""
        ThreadManager.execute {
            initThumbnailSeeker(path)
        }
        visibility = View.VISIBLE
        tvTips.setText(resources.getString(R.string.video_set_anchor_tips))
        tvTitle.setText(resources.getString(R.string.video_set_anchor))
        showStartTime = System.currentTimeMillis()
    }

    /**
     * Drops the seeker and the cached thumbnails, and unbinds the stores.
     */
    fun resetPanel() {
        resetSeeker()
        videoPath = null
        previewResized = false
        debugMode = false
        anchorData = null
        itemStore = null
        pageStore = null
    }

    fun renderText() {
        tvTips.text = "片头片尾设置仅针对同一文件夹选集生效"
        tvTitle.text = "跳过片头" + formatTime(anchorData?.head) + "，跳过片尾" + formatTime(anchorData?.tail)
    }

    /**
     * Widens the preview container so the thumbnail keeps its aspect ratio at the container's height.
     */
    fun resizePreviewContainer(width: Int, height: Int) {
        previewResized = true
        val layoutParams = previewContainer.layoutParams
        layoutParams.width = width * (layoutParams.height - previewContainer.paddingTop -
                previewContainer.paddingBottom) / height + previewContainer.paddingLeft +
                previewContainer.paddingRight
        previewContainer.layoutParams = layoutParams
    }

    /**
     * Seeks only after moving at least one second; a cached thumbnail for that second is shown directly.
     */
    fun seekToWithInterval(position: Int) {
        if (abs(seekPosition - position) >= 1000L) {
            val timeSec = position.toLong() / 1000L
            if (fileCacheMap.containsKey(timeSec)) {
                loadThumbnail(fileCacheMap[timeSec]!!)
            } else {
                seekPosition = position
                thumbnailSeeker?.seek(position.toLong())
            }
        }
    }

    fun showToastView(text: String) {
        tvPreviewToast.text = text
        tvPreviewToast.visibility = View.VISIBLE
        tvPreviewToast.removeCallbacks(hideToastRunnable)
        tvPreviewToast.postDelayed(hideToastRunnable, 2500L)
    }

    private fun hideToast() {
        tvPreviewToast.visibility = View.GONE
    }

    override fun focusContent() {
    }

    override fun getPanelWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    private fun initThumbnailSeeker(path: String) {
        // The same path reuses the running seeker and only re-seeks.
        if (videoPath != path) {
            videoPath = path
            resetSeeker()
            val maxThumbnailSize: Int = DimenUtil.dpToPx(190.0f)
            thumbnailSeeker = IPCThumbnailSeeker.create(
                path,
                0,
                maxThumbnailSize,
                1000L,
                panelDelegate
            )?.apply {
                setCacheDurationMs(headMaxProgress, tailMaxProgress)
            }?.apply {
                setSeekOnStart(true)
            }
            post {
                loadingView.visibility = View.VISIBLE
            }
            thumbnailSeeker?.start(true)
        } else {
            thumbnailSeeker?.seek(seekPosition.toLong())
        }
    }

    private fun releaseSeeker() {
        thumbnailSeeker?.stop()
        thumbnailSeeker?.release()
    }

    private fun resetSeeker() {
        fileCacheMap.clear()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val seeker = thumbnailSeeker
            thumbnailSeeker = null
            if (seeker != null) {
                ThreadManager.execute {
                    seeker.stop()
                    seeker.release()
                }
            }
        } else {
            releaseSeeker()
            thumbnailSeeker = null
        }
    }

    /**
     * A null time counts as 0; e.g. 95 000 ms gives "1分35秒", 120 000 ms gives "2分钟".
     */
    private fun formatTime(time: Int?): String {
        val oldTime: Int = time ?: DEFAULT_PROGRESS
        val minute = (oldTime / 1000 / 60) % 60
        val second = FloatFormatUtil.round(oldTime.toDouble() / 1000) % 60
        return if (minute > 0 && second > 0) {
            String.format("%01d分%02d秒", minute, second)
        } else if (minute > 0) {
            String.format("%01d分钟", minute)
        } else {
            "$second" + "秒"
        }
    }

    internal fun loadThumbnail(path: String) {
        if (previewResized) {
            ImageLoader.with(this)
                .load(File(path))
                .placeholder(thumbImage.drawable)
                .into(thumbImage)
        } else {
            ImageLoader.with(this).load(File(path)).addListener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.e("CyveNiaPanel", "onLoadThumbnailFileFailed, e = $e")
                    loadFailCount++
                    loadFailMessage = e?.message
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    post {
                        resizePreviewContainer(resource.intrinsicWidth, resource.intrinsicHeight)
                        thumbImage.setImageDrawable(resource)
                    }
                    return true
                }
            })
                .submit()
        }
    }
}
