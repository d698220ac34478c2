/*
 * Lets the user pick head and tail skip points on a seekbar while a thumbnail seeker, running in
 * another process, supplies preview frames. show() resets anchorData from the player data and sets
 * up the seekbar. It also picks a starting seekPosition, gets the video path and headers from the
 * observer, and builds or reuses the seeker on a ThreadManager thread. SeekListener caches each
 * thumbnail path by whole second in fileCacheMap and loads only near frames. seekToWithInterval
 * reuses that cache. Confirm and close notify the observer and report stats. release() drops the
 * seeker and path, so the next show() creates a new seeker.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.text.TextUtils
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
import com.uc.apollo.media.thumbnail.IPCThumbnailSeeker
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.anthology.VideoAnthologyHelper
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.TextProgressBar
import com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar
import com.alrivik.feature.video.setanchor.VideoAnchorData
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.stat.VideoStatReporter
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import imageloader.ImageLoader
import app.sysinfo.DimenUtil
import app.cyvenia.VideoAnchorManager
import formatutil.FloatFormatUtil
import util.pool2.MessageData
import util.pool2.MessageHandler
import java.io.File
import kotlin.math.abs

/**
 * 相关视频设置片头片尾功能, 创建功能面板的代码.
 */
@SuppressLint("ViewConstructor")
class CyveNiaPanel(context: Context) : AbstractVideoPanel(context) {

    /**
     * formatTime uses DEFAULT_PROGRESS as the millisecond fallback when it is given a null time.
     */
    companion object {
        const val DEFAULT_PROGRESS: Int = 0
    }

    /**
     * Set by setObserver; every send uses a safe call, so a panel without an observer sends
     * nothing.
     */
    private var observer: MessageHandler? = null

    /**
     * Centered over the preview; initThumbnailSeeker shows it when a new seeker starts, and
     * SeekListener.onPrepared hides it.
     */
    internal val loadingView by lazy {
        TextProgressBar(context)
    }
    val thumbImage by lazy {
        ImageView(context)
    }
    private val seekbar by lazy {
        SetAnchorSeekBar(context)
    }
    private val tvTips by lazy {
        findViewById<TextView>(R.id.tv_tips)
    }
    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val tvPreviewToast by lazy {
        findViewById<TextView>(R.id.tv_preview_toast)
    }
    /**
     * Head and tail in milliseconds; show() overwrites both from the callback data, and
     * onConfirmClick writes this object into anchorPlayData.
     */
    val anchorData: VideoAnchorData by lazy { VideoAnchorData() }
    /**
     * Player data from the latest show(); stat reporting in SeekListener and in both click
     * handlers reads it.
     */
    internal var callBackData: PlayerCallBackData? = null

    private val previewContainer by lazy {
        findViewById<ViewGroup>(R.id.fl_preview_container)
    }

    // 配置调整属性变量
    val headMaxProgress: Int
        get() = VideoAnchorManager.headMaxMs
    /**
     * Both maxima are read from VideoAnchorManager on each access; they are the seekbar limits and
     * the seeker cache durations.
     */
    val tailMaxProgress: Int
        get() = VideoAnchorManager.tailMaxMs

    /**
     * Set at the end of show(); confirm and close report the milliseconds elapsed since then as
     * show_time.
     */
    private var showStartTime: Long = 0L
    /**
     * After resizePreviewContainer runs, loadThumbnail loads straight into thumbImage instead of
     * going through the listener path.
     */
    private var previewResized = false
    /**
     * Raised only by the listener path of loadThumbnail; onStat adds it and the last message to
     * the seeker stats only when above zero.
     */
    internal var loadFailCount = 0
    internal var loadFailMessage: String? = null

    /**
     * When false, onThumbnail drops frames more than 1000 ms from seekPosition after caching them.
     */
    @JvmField var allowFarThumbnail: Boolean = false

    // seeker使用相关
    internal var seekPosition = 0
    @Volatile
    internal var thumbnailSeeker: IPCThumbnailSeeker? = null
    /**
     * initThumbnailSeeker rebuilds the seeker only when the path differs from this one.
     */
    private var videoPath: String? = null
    /**
     * Keys are whole seconds (timeMs / 1000); resetSeeker clears the map whenever the seeker is
     * replaced.
     */
    internal val fileCacheMap: MutableMap<Long, String> by lazy { HashMap<Long, String>() }

    class SeekListener(private val panel: CyveNiaPanel) : ThumbnailListener {

        /**
         * Seeks to the seekPosition computed by show(), so the first frame matches the start
         * point, then hides the spinner.
         */
        override fun onPrepared(timeMs: Long) {
            panel.thumbnailSeeker?.seek(panel.seekPosition.toLong())
            panel.loadingView.visibility = View.GONE
        }

        override fun onStat(map: MutableMap<String, String>?) {
            map?.toString()

            if (panel.loadFailCount > 0) {
                map?.put("loadFailCount", panel.loadFailCount.toString())
                map?.put("loadFailMessage", panel.loadFailMessage ?: "")
            }

            // putAll runs after the player params are built, so a seeker key with the same name
            // overrides the player value.
            val playerMap = VideoStatReporter.buildPlayerParams(panel.callBackData)

            map?.let {
                playerMap.putAll(it)
            }

            StatAgent.statCustom(
                19999,
                VideoStatKeys.VideoToolMovieHeaderPreviewT,
                playerMap
            )
        }

        override fun onThumbnail(timeMs: Long, path: String?, index: Int) {
            path ?: return

            // Integer division truncates, so 12000 ms and 12999 ms share key 12 and the later path
            // replaces the earlier one.
            val timeSec: Long = (timeMs / 1000L)
            panel.fileCacheMap.put(timeSec, path)

            // Example: with seekPosition 10000 and timeMs 12345 the difference is 2345; that is
            // over 1000, so the frame is cached but not shown.
            val timeDiff = abs(timeMs - panel.seekPosition)
            // Far thumbnails are logged and not loaded unless allowFarThumbnail is set.
            if (!panel.allowFarThumbnail && timeDiff > 1000L) { // should filter far thumbnail
                Log.e(
                    "CyveNiaPanel",
                    "ThumbnailListener, should filter by timeDiff, timeDiff = $timeDiff"
                )
                return
            }
            panel.loadThumbnail(path)
        }
    }

    private val seekListener by lazy {
        SeekListener(this)
    }

    /**
     * A single instance lets showToastView cancel a pending hide before posting it again.
     */
    private val hideToastRunnable = Runnable {
        hideToast()
    }

    init {
        // The lazy findViewById properties resolve only after this inflate, so it must come before
        // any use of them.
        inflate(context, R.layout.video_set_anchor_panel, this)
        id = ViewId.FULL_VIDEO_SET_ANCHOR_PANEL.id
        thumbImage.scaleType = ImageView.ScaleType.CENTER_CROP
        previewContainer.addView(
            thumbImage,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        // A 1 dp stroke draws a border around the preview area.
        previewContainer.background = GradientDrawable().apply {
            setStroke(DimenUtil.dpToPx(1.0f), 0x99979797.toInt())
        }
        previewContainer.addView(
            loadingView,
            FrameLayout.LayoutParams(DimenUtil.dpToPx(48f), DimenUtil.dpToPx(48f), Gravity.CENTER)
        )
        loadingView.setLoadingBitmap(ResourceUtil.getBitmap("video_loading.png"))
        loadingView.visibility = View.GONE
        // The seekbar spans the width minus 80 dp on each side and sits 40 dp above the bottom of
        // the constraint layout.
        val seekbarParam = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        seekbarParam.setMargins(DimenUtil.dpToPx(80f), 0, DimenUtil.dpToPx(80f), DimenUtil.dpToPx(40f))
        seekbarParam.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        seekbar.layoutParams = seekbarParam
        findViewById<ConstraintLayout>(R.id.cl_set_anchor_panel).addView(seekbar)

        val tvShortcut = findViewById<TextView>(R.id.tv_confirm)
        val drawable = GradientDrawable()
        drawable.setColor(0xFF0D53FF.toInt())
        drawable.cornerRadius = ResourceUtil.dpToPxF(6f)
        tvShortcut.background = drawable

        // The panel starts hidden; show() makes it visible.
        visibility = View.GONE
        setBackgroundColor(0xB3000000.toInt())

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onConfirmClick(it)
        }
        // Toast样式
        val toastDrawable = GradientDrawable()
        toastDrawable.setColor(0xB3000000.toInt())
        toastDrawable.cornerRadius = ResourceUtil.dpToPxF(8f)
        tvPreviewToast.background = toastDrawable
    }

    fun renderText() {
        tvTips.text = "片头片尾设置仅针对同一文件夹选集生效"
        // Example: head 90000 and tail 5000 give "跳过片头1分30秒，跳过片尾5秒".
        tvTitle.text = "跳过片头" + formatTime(anchorData.head) + "，跳过片尾" + formatTime(anchorData.tail)
    }

    /**
     * Widens the preview container so the thumbnail keeps its aspect ratio at the container's height.
     */
    fun resizePreviewContainer(width: Int, height: Int) {
        // Example: layout height 200, each padding 1, video 1920x1080: 1920 * 198 / 1080 = 352,
        // plus 2 gives width 354. The height argument must be nonzero, and layoutParams.height
        // must already be a pixel size.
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
        // Moves under one second are ignored, so dragging does not flood the seeker. A cache hit
        // also updates seekPosition.
        if (abs(seekPosition - position) >= 1000L) {
            // Example: with seekPosition 5000, position 5600 is ignored; position 6200 gives
            // timeSec 6 and loads the cached file if present, otherwise it asks the seeker.
            val timeSec = position.toLong() / 1000L
            seekPosition = position
            if (fileCacheMap.containsKey(timeSec)) {
                loadThumbnail(fileCacheMap[timeSec]!!)
            } else {
                thumbnailSeeker?.seek(position.toLong())
            }
        }
    }

    fun showToastView(text: String) {
        tvPreviewToast.text = text
        tvPreviewToast.visibility = View.VISIBLE
        tvPreviewToast.removeCallbacks(hideToastRunnable)
        // Removing the pending hide first restarts the timer, so the toast stays 2500 ms after the
        // latest call.
        tvPreviewToast.postDelayed(hideToastRunnable, 2500L)
    }

    private fun onConfirmClick(it: View?) {
        // Order is first code, copy anchorData into anchorPlayData, second code, then the message
        // with text and drawable.
        observer?.handleMessage(310020, null, null)
        callBackData?.apply {
            anchorPlayData?.data = anchorData
            anchorPlayData = anchorPlayData
        }
        observer?.handleMessage(310025, null, null)
        val messageData = MessageData.obtain()
        messageData.put(6, "已设置相关视频的片头片尾")
        messageData.put(16, ResourceUtil.getDrawable(R.drawable.camera_photo_selected_aigc))
        observer?.handleMessage(29020, messageData, null)
        // The message is recycled as soon as handleMessage returns, so the handler must not keep
        // it.
        messageData.recycle()
        callBackData?.let {
            val data = it.anchorPlayData
            val anchor: VideoAnchorData? = anchorData
            val time = showStartTime
            // The stat is sent only when anchorPlayData exists and anchorData.isValid().
            if (data != null && anchor != null && anchor.isValid()) {
                val map = VideoStatReporter.buildPlayerParams(it)
                map.put("from", data.showFrom)
                map.put("head_ms", anchor.head.toString())
                map.put("tail_ms", anchor.tail.toString())
                map.put("show_time", (System.currentTimeMillis() - time).toString())
                StatAgent.statClick(VideoStatKeys.VideoToolMovieHeaderPanelSet, map)
            }
        }
    }

    /**
     * Sends the same first code and stat fields as confirm, but does not copy anchorData into
     * anchorPlayData; the next show() resets anchorData anyway.
     */
    private fun onCloseClick(v: View?) {
        observer?.handleMessage(310020, null, null)
        callBackData?.let {
            val data = it.anchorPlayData
            val anchor: VideoAnchorData? = anchorData
            val time = showStartTime
            if (data != null && anchor != null && anchor.isValid()) {
                val map = VideoStatReporter.buildPlayerParams(it)
                map.put("from", data.showFrom)
                map.put("head_ms", anchor.head.toString())
                map.put("tail_ms", anchor.tail.toString())
                map.put("show_time", (System.currentTimeMillis() - time).toString())
                StatAgent.statClick(VideoStatKeys.VideoToolMovieHeaderPanelClose, map)
            }
        }
    }

    private fun hideToast() {
        tvPreviewToast.visibility = View.GONE
    }

    /**
     * The panel fills its parent in both directions.
     */
    override fun getPanelWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun requestPanelFocus() {
    }

    fun release() {
        resetSeeker()
        // Clearing the path makes the next show() build a new seeker even for the same file.
        videoPath = null
    }

    /**
     * Runs on a ThreadManager thread. For the same path it only seeks to seekPosition. For a new
     * path it resets the old seeker and creates one with a 190 dp maximum thumbnail size and the
     * head and tail cache durations.
     */
    private fun initThumbnailSeeker(path: String, headers: Any?) {
        if (videoPath != path) {
            videoPath = path
            resetSeeker()
            val maxThumbnailSize: Int = DimenUtil.dpToPx(190.0f)
            thumbnailSeeker = IPCThumbnailSeeker.create(
                path,
                0,
                maxThumbnailSize,
                1000L,
                seekListener
            )?.apply {
                setCacheDurationMs(headMaxProgress, tailMaxProgress)
            }?.apply {
                setSeekOnStart(true)
            }

            headers?.let {
                (it as? Map<*, *>)?.let { map ->
                    for ((key, value) in map) {
                        // Each header key and value must be a String, or the cast throws.
                        thumbnailSeeker?.addHeader(key as String, value as String)
                    }
                }
            }
            // The spinner is posted to the view because this method runs off the main thread.
            post {
                showLoading()
            }
            thumbnailSeeker?.start(true)
        } else {
            thumbnailSeeker?.seek(seekPosition.toLong())
        }
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    /**
     * Examples: 90000 gives "1分30秒", 120000 gives "2分钟", 45000 gives "45秒"; minutes are taken
     * modulo 60, so 3660000 gives "1分钟".
     */
    private fun formatTime(time: Int?): String {
        val oldTime: Int = time ?: DEFAULT_PROGRESS
        val totalSecond = FloatFormatUtil.round(oldTime.toDouble() / 1000)
        val minute = (totalSecond / 60) % 60
        val second = totalSecond % 60
        return if (minute > 0 && second > 0) {
            String.format("%01d分%02d秒", minute, second)
        } else if (minute > 0) {
            String.format("%01d分钟", minute)
        } else {
            "$second" + "秒"
        }
    }

    fun show(data: PlayerCallBackData) {
        callBackData = data
        var headTime = data.anchorPlayData?.data?.head
        var tailTime = data.anchorPlayData?.data?.tail
        // A missing head or tail becomes 0 before it reaches anchorData and the seekbar.
        if (headTime == null) headTime = 0
        if (tailTime == null) tailTime = 0
        anchorData.head = headTime
        anchorData.tail = tailTime
        val minHint = formatTime(headMaxProgress)
        val maxHint = formatTime(tailMaxProgress)
        seekbar.setupAnchor(
            headMaxProgress,
            tailMaxProgress,
            headTime,
            tailTime,
            AnchorProgressListener(this, minHint, data, maxHint)
        )
        // With only a tail set, the preview starts at the tail point, durationSec in milliseconds
        // minus tailTime; otherwise it starts at the head time.
        seekPosition = if (headTime <= 0 && tailTime > 0) {
            (data.durationSec * 1000 - tailTime)
        } else {
            // Example: head 0, tail 30000 and durationSec 600 start the preview at 600000 - 30000
            // = 570000 ms.
            headTime
        }

        val messageData = MessageData.obtain()
        // The observer fills messageData synchronously; the path defaults to an empty string and
        // the headers to an empty map.
        observer?.handleMessage(310024, null, messageData)
        val path = MessageData.get(messageData, 18, "") as String
        val headers = MessageData.get(messageData, 28, HashMap<String, String>())
        messageData.recycle()
        // Off the main thread, resetSeeker stops and releases the old seeker inline.
        ThreadManager.execute {
            initThumbnailSeeker(path, headers)
        }
        visibility = View.VISIBLE
        val anthologyInfo = data.anthologyInfo
        // The anthology's big thumbnail is the first preview until a seeker frame replaces it.
        if (anthologyInfo != null) {
            val bigImageUrl = anthologyInfo.bigThumbnail
            if (!TextUtils.isEmpty(bigImageUrl)) {
                thumbImage.visibility = View.VISIBLE
                val glideUrl = VideoAnthologyHelper.buildGlideUrl(bigImageUrl)
                ImageLoader.with(this)
                    .load(glideUrl)
                    .into(thumbImage)
            }
        }
        tvTips.setText(resources.getString(R.string.video_set_anchor_tips))
        tvTitle.setText(resources.getString(R.string.video_set_anchor))
        showStartTime = System.currentTimeMillis()

        // The expose stat is sent only when anchorPlayData is present.
        callBackData?.let {
            val playData = it.anchorPlayData
            if (playData != null) {
                val map = VideoStatReporter.buildPlayerParams(it)
                map.put("from", playData.showFrom)
                StatAgent.statExpose(VideoStatKeys.VideoToolMovieHeaderPanel, map)
            }
        }
    }

    private fun resetSeeker() {
        fileCacheMap.clear()
        // The field is nulled before stopping, so later callbacks and seeks see no seeker.
        val seeker = thumbnailSeeker
        thumbnailSeeker = null
        // On the main thread the stop and release run on a ThreadManager thread; otherwise they
        // run inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (seeker != null) {
                ThreadManager.execute {
                    seeker.stop()
                    seeker.release()
                }
            }
        } else {
            seeker?.stop()
            seeker?.release()
        }
    }

    /**
     * After a resize, the current drawable is the placeholder, so the old frame stays while the
     * new file loads.
     */
    internal fun loadThumbnail(path: String) {
        if (previewResized) {
            ImageLoader.with(this)
                .load(File(path))
                .placeholder(thumbImage.drawable)
                .into(thumbImage)
        } else {
            // Before a resize, submit() loads without a view target; both callbacks return true,
            // and a ready drawable is posted to ThumbImageUpdater.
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
                    if (resource != null) {
                        post(ThumbImageUpdater(this@CyveNiaPanel, resource))
                    }
                    return true
                }
            })
                .submit()
        }
    }

    /**
     * The show source is ignored; show() reads showFrom from anchorPlayData instead.
     */
    override fun setShowFrom(showFrom: AbstractVideoPanel.ShowFrom?) {
    }

    /**
     * Replaces any earlier observer; later messages go only to this one.
     */
    fun setObserver(observer: MessageHandler) {
        this.observer = observer
    }
}
