/*
 * Builds a full-screen AI video preview. initView inflates the window layout, wires the top bar,
 * the like/unlike popup and the bottom action buttons, then places the subclass's player view at
 * the back of the player container with overlays above it: a loading spinner, a seek bar, a play
 * button, a watermark and a progress label. Subclasses supply the player through createVideoPlayer
 * and receive user actions through the abstract callbacks. They push playback state back through
 * updateProgress, updateDuration, showLoading/hideLoading, showError and updatePlayingState.
 * Sharing credit works by registerShareInfo subscribing to share-result events, which onEvent then
 * consumes. initView must run before the update methods; until then the view fields are null and
 * every update quietly does nothing.
 */
package com.alrivik.feature.aivideo.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvovex.home.credit.ASHomeCreditHelper
import com.talvovex.home.credit.ASHomeCreditHelper.ShareInfo
import com.talvovex.home.detail.card.widget.ASDetailPlayBtn
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.skbase.widgets.ASWatermarkView
import com.alrivik.feature.aivideo.player.AiVideoPreviewSeekBar
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.ui.ViewHelper
import com.ucweb.share.inter.SharePlatform
import analytics.EventListener2
import analytics.EventRegistry
import app.trace5.RenvaVanTraceHelper
import app.share5.ShareParams
import app.sysinfo.DimenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import click.SafeClickListener
import livephoto.loader.LivePhotoLoader
import event.NotificationIds

/**
 * T is the concrete player view type returned by createVideoPlayer. A new instance has no children
 * until initView is called.
 */
abstract class AiVideoPreviewBaseView<T: View>(context: Context, publishEnable: Boolean, onlyPreview: Boolean):
    RelativeLayout(context), EventListener2 {

    /**
     * Read only inside initView to hide the publish button, so changing it afterwards does not
     * show or hide that button.
     */
    var publishEnable: Boolean = publishEnable

    /**
     * Read only inside initView. When true, the bottom bar is hidden and the player container gets
     * a 10dp bottom margin.
     */
    var onlyPreview: Boolean = onlyPreview

    var seekBar: AiVideoPreviewSeekBar? = null
    // 进度时长
    var progressTv: TextView? = null

    // 播放失败蒙层
    var errorContainer: LinearLayout? = null

    // 错误占位图
    var errorImage: ImageView? = null

    // 重试文字提示
    var retryTv: TextView? = null
    var playerContainer: RelativeLayout? = null
    /**
     * Created during initView and inserted at index 0 of playerContainer, so every overlay added
     * later draws on top of it.
     */
    var playerView: T? = null

    // 当前播放进度
    var progress = 0
    /**
     * Total length used both as the seek bar maximum and in the progress label; it stays 0 until
     * updateDuration is called.
     */
    var duration = 0

    /**
     * Each popup click handler clears the other flag before toggling its own, so at most one of
     * like and unlike is true.
     */
    var hadClickLike = false

    var hadClickUnlike = false

    /**
     * Share waiting for a matching successful share result. onEvent clears it once it has been
     * credited.
     */
    var shareInfo : ShareInfo? = null
    var loadingIv: ImageView? = null
    var playBtn: ASDetailPlayBtn? = null

    var watermarkView: ASWatermarkView? = null
    var quitIv: ImageView? = null

    var shareIv: ImageView? = null

    /**
     * 更多按钮
     */
    var moreIv: ImageView? = null

    var bottomBarContainer: LinearLayout? = null
    var saveToLocalLayout: LinearLayout? = null
    var saveToLocalIv: ImageView? = null
    var saveToLocalTv: TextView? = null

    var saveToLivePhotoLayout: LinearLayout? = null
    var saveToLivePhotoIv: ImageView? = null
    var saveToLivePhotoTv: TextView? = null

    var publishLayout: LinearLayout? = null
    var publishIv: ImageView? = null
    var publishTv: TextView? = null
    /**
     * Full-area wrapper around the popup. The more button shows it; tapping the wrapper, like or
     * unlike hides it.
     */
    var morePopViewWrapper: FrameLayout? = null
    var morePopView: LinearLayout? = null
    var likeContainer: LinearLayout? = null
    var likeTv: TextView? = null
    var likeIv: ImageView? = null
    var unlikeContainer: LinearLayout? = null
    var unlikeTv: TextView? = null
    var unlikeIv: ImageView? = null
    /**
     * Cancelled in onDetachedFromWindow. A cancelled scope starts no new coroutines, so work
     * launched after a reattach will not run.
     */
    protected val mainScope: CoroutineScope = createMainScope()

    abstract fun createVideoPlayer(): T
    abstract fun onRetry(view: View)
    abstract fun onPlayBtnClick(view: View)
    abstract fun onSaveToLocalClick(view: View)
    abstract fun onSaveToLivePhotoClick(view: View)
    abstract fun onPublishClick(view: View)

    abstract fun onShowMorePop(view: View)
    abstract fun onLikeStateChanged(view: View, liked: Boolean)
    abstract fun onUnlikeStateChanged(view: View, liked: Boolean)
    abstract fun onShareClick(view: View)

    abstract fun onVideoTap(view: View)

    abstract fun onPlaybackState(state: Byte)
    /**
     * Returns null before initView has run.
     */
    fun getVideoPlayer() = playerView

    /**
     * Stores the position, moves the seek bar and refreshes the label in one step, keeping the
     * three in sync.
     */
    fun updateProgress(position: Int) {
        progress = position
        seekBar?.setProgress(position)
        updateProgressText()
    }

    /**
     * With progress 65000 and duration 120000 the label reads "01:05 / 02:00".
     */
    private fun updateProgressText() {
        progressTv?.text =
            formatTime(progress) + " / " + formatTime(duration)
    }

    @SuppressLint("DefaultLocale")
    private fun formatTime(ms: Int): String {
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * Shows the filled icon on the selected side and the unfilled icon on the other, or unfilled
     * on both when neither is set. The unlike icon uses the same drawables as like but is flipped
     * vertically in initView.
     */
    private fun updateLikeIcons() {
        val white = ResourceUtil.getColor("White_Constant")
        if (hadClickLike || hadClickUnlike) {
            if (hadClickLike) {
                likeIv?.setImageDrawable(ResourceUtil.getTintDrawable("as_like_fill.png", white))
                unlikeIv?.setImageDrawable(ResourceUtil.getTintDrawable("as_like_unfill.png", white))
            } else {
                likeIv?.setImageDrawable(ResourceUtil.getTintDrawable("as_like_unfill.png", white))
                unlikeIv?.setImageDrawable(ResourceUtil.getTintDrawable("as_like_fill.png", white))
            }
        } else {
            likeIv?.setImageDrawable(ResourceUtil.getTintDrawable("as_like_unfill.png", white))
            unlikeIv?.setImageDrawable(ResourceUtil.getTintDrawable("as_like_unfill.png", white))
        }
    }

    /**
     * Order matters. The seek bar needs an id before the watermark and progress label can be
     * placed ABOVE it. The more button's listener reads morePopViewWrapper only at click time, so
     * assigning the wrapper after the listener is fine. The window is added to this view near the
     * end, and applyStyles then restyles the views found earlier.
     */
    open fun initView() {
        val window: RelativeLayout =
            LayoutInflater.from(context).inflate(R.layout.ai_video_preview_window, null, false) as RelativeLayout

        quitIv = window.findViewById(R.id.quitPreview)
        quitIv?.setImageResource(R.drawable.ai_video_preview_back_icon)
        quitIv?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        // Mirrors the back icon horizontally.
        quitIv?.scaleX = -1f
        val quitTouchPadding = DimenUtil.dpToPx(6F)
        // Adds 6dp of extra touch area on each side of the small icon.
        ViewHelper.expandTouchArea(quitIv, quitTouchPadding, quitTouchPadding, quitTouchPadding, quitTouchPadding)
        quitIv?.setOnClickListener(RetryClickListener(this))

        shareIv = window.findViewById(R.id.shareIv)
        shareIv?.setImageDrawable(ResourceUtil.getTintDrawable("as_preview_share.png", ResourceUtil.getColor("White_Constant")))
        shareIv?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                onShareClick(v)
            }
        })

        moreIv = window.findViewById(R.id.moreIv)
        moreIv?.setImageDrawable(ResourceUtil.getTintDrawable("as_more_24.png", ResourceUtil.getColor("White_Constant")))
        val moreTouchPadding = DimenUtil.dpToPx(6F)
        ViewHelper.expandTouchArea(moreIv, moreTouchPadding, moreTouchPadding, moreTouchPadding, moreTouchPadding)
        // The callback receives the whole inflated window rather than the tapped icon. The popup
        // wrapper becomes visible after the callback returns.
        moreIv?.setOnClickListener {
            onShowMorePop(window)
            morePopViewWrapper?.visibility = View.VISIBLE
        }

        morePopViewWrapper = window.findViewById(R.id.morePopViewWrapper)
        morePopViewWrapper?.setOnClickListener {
            morePopViewWrapper?.visibility = View.GONE
        }

        morePopView = window.findViewById(R.id.morePopView)
        morePopView?.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            Color.parseColor("#333333")
        )

        bottomBarContainer = window.findViewById(R.id.bottom_btn_container)
        likeContainer = window.findViewById(R.id.likeContainer)
        likeTv = window.findViewById(R.id.likeTv)
        likeTv?.setTextColor(ResourceUtil.getColor("White_Constant"))
        likeIv = window.findViewById(R.id.likeIv)
        // Example: unlike is set and the user taps like. Unlike is cleared, like becomes true, the
        // icons swap, the success toast shows, the popup closes, and the subclass gets liked =
        // true.
        likeContainer?.setOnClickListener {
            hadClickUnlike = false
            hadClickLike = !hadClickLike
            updateLikeIcons()
            if (hadClickLike) {
                ToastManager.getInstance().showCommonToast("点赞成功", 0)
            } else {
                ToastManager.getInstance().showCommonToast("取消点赞", 0)
            }
            morePopViewWrapper?.visibility = View.GONE
            onLikeStateChanged(window, hadClickLike)
        }
        unlikeContainer = window.findViewById(R.id.unlikeContainer)
        unlikeTv = window.findViewById(R.id.unLikeTv)
        unlikeTv?.setTextColor(ResourceUtil.getColor("White_Constant"))
        unlikeIv = window.findViewById(R.id.unlikeIv)
        unlikeIv?.scaleY = -1f
        // Same toggle as like, mirrored. A toast appears only when the unlike is withdrawn, not
        // when it is set.
        unlikeContainer?.setOnClickListener {
            hadClickLike = false
            hadClickUnlike = !hadClickUnlike

            updateLikeIcons()
            if (!hadClickUnlike) {
                ToastManager.getInstance().showCommonToast("取消点踩", 0)
            }
            morePopViewWrapper?.visibility = View.GONE
            onUnlikeStateChanged(window, hadClickUnlike)
        }
        updateLikeIcons()

        // 初始化底部操作按钮
        saveToLocalLayout = window.findViewById(R.id.llSaveToLocal)
        saveToLocalIv = window.findViewById(R.id.saveToLocalIcon)
        saveToLocalTv = window.findViewById(R.id.tvSaveToLocal)
        saveToLocalLayout?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                onSaveToLocalClick(v)
            }
        })

        saveToLivePhotoLayout = window.findViewById(R.id.llSaveLive)
        saveToLivePhotoIv = window.findViewById(R.id.saveLiveIcon)
        saveToLivePhotoTv = window.findViewById(R.id.tvSaveLive)
        saveToLivePhotoLayout?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                onSaveToLivePhotoClick(v)
            }
        })

        publishLayout = window.findViewById(R.id.llPublish)
        publishIv = window.findViewById(R.id.publishIcon)
        publishTv = window.findViewById(R.id.tvPublish)
        publishLayout?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                onPublishClick(v)
            }
        })
        // The publish button is hidden once here, based on the constructor flag.
        if (!publishEnable) {
            publishLayout?.visibility = GONE
        }

        // 播放器容器
        playerContainer = window.findViewById(R.id.playerContainer)
        // 异常蒙层
        errorContainer = window.findViewById(R.id.errorContainer)
        errorImage = window.findViewById(R.id.errorImage)
        retryTv = window.findViewById(R.id.retryTv)
        errorContainer?.visibility = GONE
        retryTv?.visibility = GONE
        // The overlay is hidden before onRetry runs, so the subclass can call showError again if
        // the retry also fails.
        retryTv?.setOnClickListener { view ->
            errorContainer?.visibility = GONE
            retryTv?.visibility = GONE
            onRetry(view)
        }

        playerView = createVideoPlayer()
        // Index 0 keeps the player beneath the spinner, seek bar, play button, watermark and label
        // added below.
        playerContainer?.addView(playerView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        playerView?.setOnClickListener(PlayClickListener(this))
        if (onlyPreview) {
            bottomBarContainer?.visibility = View.GONE
            // 适配时间条
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            lp.bottomMargin = DimenUtil.dpToPx(10F)
            playerContainer?.layoutParams = lp
        }

        // loading动画
        loadingIv = ImageView(context)
        loadingIv?.setImageResource(R.drawable.ai_video_preview_loading_icon)
        val loadingParams = LayoutParams(DimenUtil.dpToPx(36F), DimenUtil.dpToPx(36F))
        loadingParams.addRule(CENTER_IN_PARENT, TRUE)
        loadingIv?.visibility = GONE
        playerContainer?.addView(loadingIv, loadingParams)

        // 底部进度条
        seekBar = AiVideoPreviewSeekBar(context, DimenUtil.dpToPx(1F), DimenUtil.dpToPx(2F).toFloat())
        // A view created in code has no id; one is assigned here so the watermark and progress
        // label can use ABOVE rules against it.
        seekBar?.id = seekBar.hashCode()
        val colorTheme = AiVideoPreviewSeekBar.ColorTheme()
        seekBar?.setThemeData(colorTheme)
        // Disabled, with a zero-size thumb, so the bar only displays progress and cannot be
        // dragged.
        seekBar?.isEnabled = false
        seekBar?.setThumbSize(0, 0)
        val seekBarParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        seekBarParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)
        seekBarParams.leftMargin = DimenUtil.dpToPx(20F)
        seekBarParams.rightMargin = DimenUtil.dpToPx(20F)
        playerContainer?.addView(seekBar, seekBarParams)
        // 播放按钮
        playBtn = ASDetailPlayBtn(context)
        playBtn?.visibility = View.GONE
        val playBtnSize = ASDetailPlayBtn.sizePx
        val playBtnParams = LayoutParams(playBtnSize, playBtnSize)
        playBtnParams.addRule(CENTER_IN_PARENT, TRUE)
        playerContainer?.addView(playBtn, playBtnParams)
        playBtn?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                onPlayBtnClick(v)
            }
        })

        // 水印元素
        watermarkView = ASWatermarkView(context)
        val watermarkParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        watermarkParams.addRule(ALIGN_PARENT_LEFT, TRUE)
        // Places the watermark at the bottom left, just above the seek bar; the progress label
        // mirrors this on the right.
        watermarkParams.addRule(ABOVE, seekBar!!.id)
        watermarkParams.leftMargin = DimenUtil.dpToPx(20F)
        watermarkParams.bottomMargin = DimenUtil.dpToPx(15F)
        playerContainer?.addView(watermarkView, watermarkParams)

        progressTv = TextView(context)
        progressTv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12F).toFloat())
        progressTv?.setTextColor(ResourceUtil.getColor("White_Constant"))
        // 设置右对齐
        val progressParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        progressParams.addRule(ALIGN_PARENT_RIGHT, TRUE)
        progressParams.addRule(ABOVE, seekBar!!.id)
        progressParams.rightMargin = DimenUtil.dpToPx(18F)
        progressParams.bottomMargin = DimenUtil.dpToPx(15F)
        playerContainer?.addView(progressTv, progressParams)
        // 初始化时间
        updateProgressText()
        addView(window, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setBackgroundColor(Color.BLACK)
        applyStyles()
        // The live-photo button starts hidden until device support is known.
        saveToLivePhotoLayout?.visibility = GONE
        saveToLivePhotoLayout?.visibility = GONE
        // If the module is not loaded yet, an install is requested with a callback. This branch
        // leaves the button hidden.
        if (!LivePhotoLoader.getInstance().isModuleLoaded()) {
            val callback = SaveToLiveLoadCallback(this)
            LivePhotoLoader.getInstance().installModule2(callback, false)
        } else {
            // With the module loaded, the button is shown only on supported devices, and the
            // support result is traced.
            val isLivePhotoSupport = LivePhotoLoader.getInstance().isSupported(context)
            saveToLivePhotoLayout?.visibility = if (isLivePhotoSupport) VISIBLE else GONE
            RenvaVanTraceHelper.trackLivePhotoSupport(0, isLivePhotoSupport, null)
        }
    }

    /**
     * Stops coroutines started on mainScope once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 取消协程作用域
        mainScope.cancel()
    }

    /**
     * Handles only SHARE_RESULT. Credit is given only when share_result is true and the
     * shareUniqueId in the custom values equals shareInfo.extra. After that the pending share is
     * cleared and the listener removed. A failed or mismatched result leaves the listener
     * registered for the next one. If both ids are null they compare equal, so the listener is
     * removed without any credit.
     */
    override fun onEvent(key: String, data: Any?) {
        if (key == NotificationIds.SHARE_RESULT.toString()) {
            @Suppress("UNCHECKED_CAST")
            val shareData = data as Map<String, Any>?
            val shareParams = shareData?.get("share_data") as ShareParams?
            val sharePlatform = shareData?.get("share_platform") as SharePlatform?
            val customParams = shareParams?.customValues as HashMap<*, *>?
            val shareUniqueId = customParams?.get("shareUniqueId") as String?
            val result = shareData?.get("share_result") as? Boolean
            if (result == true) {
                if (shareUniqueId == shareInfo?.extra) {
                    shareInfo?.let {
                        ASHomeCreditHelper.onShare(it, sharePlatform)
                        shareInfo = null
                    }
                    EventRegistry.removeListener(NotificationIds.SHARE_RESULT.toString(), this)
                }
            }
        }
    }

    /**
     * Gives the two save buttons dark rounded backgrounds with white icons, and the publish button
     * a white background with a black icon. Called at the end of initView; it only restyles views
     * that initView has already found.
     */
    fun applyStyles() {
        // 保存到live按钮
        saveToLivePhotoLayout?.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            Color.parseColor("#FF262626")
        )
        saveToLivePhotoIv?.setColorFilter(ResourceUtil.getColor("White_Constant"))

        // 保存到本地按钮
        saveToLocalLayout?.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            Color.parseColor("#FF262626")
        )
        saveToLocalIv?.setColorFilter(ResourceUtil.getColor("White_Constant"))

        // 发布按钮
        publishLayout?.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            DimenUtil.dpToPx(12F),
            ResourceUtil.getColor("White_Constant")
        )
        publishIv?.setImageDrawable(ResourceUtil.getTintDrawableByColorKey("ai_pic2_bottom_bar_publish.png", "Black_Constant"))
        errorImage?.setImageDrawable(ResourceUtil.getDrawable("as_play_error.webp"))

        // 重试按钮文字提示背景
        retryTv?.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(10F),
            DimenUtil.dpToPx(10F),
            DimenUtil.dpToPx(10F),
            DimenUtil.dpToPx(10F),
            Color.parseColor("#FF262626")
        )
    }

    fun setAiGeneratedTips(tip: String) {
        watermarkView?.setText(tip)
    }

    /**
     * A null argument is ignored and keeps any earlier pending share. A non-null one replaces it
     * and subscribes to share results.
     */
    fun registerShareInfo(info: ShareInfo?){
        if (info== null){
            return
        }
        shareInfo = info
        EventRegistry.addListener(NotificationIds.SHARE_RESULT.toString(), this)
    }

    /**
     * Shows the error overlay and the retry text together; tapping retry hides both.
     */
    fun showError() {
        errorContainer?.visibility = VISIBLE
        retryTv?.visibility = VISIBLE
    }

    /**
     * The visibility check keeps repeated calls from restarting the spin. Each turn takes 3
     * seconds around the icon's centre and repeats until hideLoading.
     */
    fun showLoading() {
        if (loadingIv?.visibility == VISIBLE) {
            return
        }
        val rotateAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )

        rotateAnimation.setDuration(3000)
        rotateAnimation.repeatCount = Animation.INFINITE
        loadingIv?.visibility = View.VISIBLE
        loadingIv?.startAnimation(rotateAnimation)
    }

    /**
     * The animation is cancelled as well as hidden, so a later showLoading starts a fresh one.
     */
    fun hideLoading() {
        loadingIv?.animation?.cancel()
        loadingIv?.visibility = View.GONE
    }

    /**
     * Sets the seek bar maximum and refreshes the label; progress is left unchanged.
     */
    fun updateDuration(newDuration: Int) {
        duration = newDuration
        seekBar?.setMax(newDuration)
        updateProgressText()
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space and gets no taps.
     */
    fun setPlayBtnHidden(hidden:Boolean){
        playBtn?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /** The player has prepared the video: the loading spinner gives way to it. */
    fun onPlayerPrepared() {
        hideLoading()
    }

    /** The play button shows only while the video is not playing. */
    fun updatePlayingState(playing: Boolean) {
        setPlayBtnHidden(playing)
    }

    companion object {
        const val initialValue: Int = 0
    }
}
