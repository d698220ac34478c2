/*
 * Builds one overlay container for a video player that stacks loading, hint, seek-preview,
 * blocked-action, play-speed, progress-tip and error views, plus an optional Wi-Fi tip added on
 * demand. The init block creates every child hidden and in a fixed order, then lays them out;
 * after that, callers only toggle visibility, fill in content and re-run the layout. The current
 * DisplayStatus is the shared state: it decides the loading view's mode at creation, where
 * setLayout and showHintBackground place children, and whether fadeInToast clears the hint
 * background. Several show methods share the hint view, so the most recent call decides its
 * content and position.
 */
package com.alrivik.feature.player.ui.center

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.playspeed.FullPlaySpeedSettingView
import com.alrivik.feature.player.ui.view.CenterVipHintView
import com.alrivik.feature.video.player.view.BlockActionTipsView
import com.alrivik.feature.video.player.view.LoadingView
import com.alrivik.feature.video.player.view.SeekPreviewHintView
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import app.video.VideoUtil

/**
 * Children are drawn in the order they are added, so the error view sits above the other init
 * children, and a Wi-Fi tip added later sits above all of them.
 */
class PlayerCenterView(context: Context) : RelativeLayout(context) {

    /**
     * Tracks only showLoading and hideLoading calls, not the loading view's actual visibility if
     * it is changed elsewhere.
     */
    private var loadingShown: Boolean = false
    var loadingView: LoadingView? = null
        private set
    var hintView: CenterVipHintView? = null
        private set
    var seekPreviewHintView: SeekPreviewHintView? = null
        private set
    /**
     * Unlike its neighbours this field has a public setter, so outside code can replace the
     * reference that the visibility and listener methods here dereference.
     */
    var blockActionTipsView: BlockActionTipsView? = null

    /**
     * Null means no Wi-Fi tip is attached; showWifiTipView creates it lazily and removeWifiTipView
     * drops it.
     */
    var wifiTipView: WifiTipView? = null
    var playSpeedSettingView: FullPlaySpeedSettingView? = null
        private set
    private var tipsTextView: TextView? = null

    private var errorView: VideoErrorView? = null

    /**
     * Starts as FullScreen, so the loading view is built in full-screen mode and the first
     * setLayout uses full-screen placement until updateDisplayStatus changes it.
     */
    private var displayStatus: DisplayStatus = DisplayStatus.FullScreen()

    /**
     * Kept so that a Wi-Fi tip created after setOnClickListener can receive the same listener.
     */
    private var clickListener: View.OnClickListener? = null

    init {
        loadingView = LoadingView(context, displayStatus is DisplayStatus.FullScreen).apply {
            visibility = GONE
            this@PlayerCenterView.addView(this)
            id = ViewId.LOADING_VIEW.id
        }
        hintView = CenterVipHintView(context).apply {
            visibility = GONE
            this@PlayerCenterView.addView(this)
        }
        seekPreviewHintView = SeekPreviewHintView(context).apply {
            visibility = GONE
            this@PlayerCenterView.addView(this)
        }
        blockActionTipsView = BlockActionTipsView(context).apply {
            id = ViewId.CENTER_BLOCK_ACTION_TIPS_VIEW.id
            visibility = GONE
            this@PlayerCenterView.addView(this)
        }

        playSpeedSettingView = FullPlaySpeedSettingView(context).apply {
            visibility = GONE
            this@PlayerCenterView.addView(this)
        }
        // The progress tip is a plain TextView styled here with a rounded, semi-transparent
        // background; setLayout later toggles its single-line mode.
        tipsTextView = TextView(context).apply {
            setSingleLine()
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10f).toFloat())
            setTextColor(Color.WHITE)
            val horizontalPadding = DimenUtil.dpToPx(12f)
            val verticalPadding = DimenUtil.dpToPx(10f)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            val radius = DimenUtil.dpToPx(12f).toFloat()
            val bg = GradientDrawable()
            bg.setColor(0xCC222222.toInt())
            bg.setCornerRadius(radius)
            setBackgroundDrawable(bg)
            visibility = GONE
            // Inside apply the receiver is the TextView, which has no addView, so this call
            // resolves to the container's addView.
            addView(this)
        }
        errorView = VideoErrorView(context).apply {
            // The error view is the only child that fills the whole container.
            this@PlayerCenterView.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            visibility = GONE
        }
        // Must run after every child exists, because setLayout dereferences each of them with !!.
        setLayout(false)
    }

    /**
     * 显示view并在2.5秒内淡出，结束后隐藏并回调onEnd
     */
    private fun fadeInToast(view: View?, onEnd: (() -> Unit)? = null) {
        // The code does not fade to invisible: alpha goes from 1 to 0.8 over 2500 ms, and the view
        // is hidden with GONE only when the animation ends. Cancelling any running animation first
        // restarts the timing when the same view is shown twice in a row.
        view ?: return
        // In the small floating mode a hint background set earlier is cleared before the hint is
        // shown.
        if (view is CenterVipHintView && displayStatus is DisplayStatus.FloatLittle) {
            view.setHintBgView(null)
        }
        view.animate().cancel()
        view.visibility = VISIBLE
        view.alpha = 1f
        view.animate().alpha(0.8f).setDuration(2500).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                view.visibility = GONE
                onEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        }).start()
    }

    fun isLoadingShown(): Boolean {
        return loadingShown
    }

    fun isLoadingStrongSaveCloudShown(): Boolean {
        return false
    }

    fun isWifiTipShown(): Boolean {
        // Reports whether a Wi-Fi tip instance exists, not whether it is currently visible.
        return wifiTipView != null
    }

    fun isPlaySpeedSelectorViewShown(): Boolean {
        return playSpeedSettingView!!.visibility == VISIBLE
    }

    fun hideLoading() {
        loadingShown = false
        loadingView!!.visibility = GONE
    }

    fun showLoading() {
        loadingShown = true
        loadingView!!.visibility = VISIBLE
    }

    fun hideProgressTips() {
        tipsTextView!!.visibility = GONE
    }

    /**
     * The seek value goes through VideoUtil.formatDuration and is inserted into the recovery-tip
     * format string. The tip is then shown briefly through fadeInToast.
     */
    fun showProgressRecoveryTips(seek: Int) {
        val tipsText = String.format(
            ResourceUtil.getString(R.string.video_play_progress_recovery_tips)!!,
            VideoUtil.formatDuration(seek.toLong())
        )
        tipsTextView!!.text = tipsText
        fadeInToast(tipsTextView)
    }

    fun showProgressRestartTips() {
        tipsTextView!!.text = ResourceUtil.getString(R.string.video_play_progress_restart_tips)
        fadeInToast(tipsTextView)
    }

    fun hideHintView() {
        // Cancelling the animation stops a pending fade from acting on a hint that is already
        // hidden.
        hintView!!.animate().cancel()
        hintView!!.visibility = GONE
    }

    fun removeWifiTipView() {
        // Removes the view and clears the reference together, so the next showWifiTipView builds a
        // fresh instance.
        if (wifiTipView != null) {
            removeView(wifiTipView)
            wifiTipView = null
        }
    }

    fun dismissErrorView() {
        // Dismisses only while the error view is visible; when it is hidden or absent, nothing
        // happens.
        if (errorView != null && errorView!!.visibility == VISIBLE) {
            errorView?.dismiss()
        }
    }

    fun updateDisplayStatus(displayStatus: DisplayStatus, isPortrait: Boolean) {
        // Only when the status actually changes and no buffer-save guide is showing is the
        // discount-guide check made. Its result is not used.
        if (this.displayStatus != displayStatus && !isShowingBufferSaveToCloudGuide()) {
            isShowingCloudDiscountGuide()
        }
        this.displayStatus = displayStatus
        // The status is stored before setLayout, because setLayout reads the stored status to
        // choose full-screen or embedded placement.
        setLayout(isPortrait)
    }

    fun setFloatingPermissionTipsVisible(visible: Boolean) {
        if (visible) {
            // Each time it is shown, the tip text and both buttons are set again with fixed view
            // ids, so click handling can tell them apart through the listener passed in
            // setOnClickListener.
            blockActionTipsView!!.setTipsText(
                ResourceUtil.getString(R.string.video_play_floating_permission_pause_tips)
            )
            blockActionTipsView!!.setActionButton(
                ResourceUtil.getString(R.string.video_play_floating_permission_tips_action_continue),
                null, ViewId.TIPS_REFRESH_BTN.id
            )
            blockActionTipsView!!.setSmartActionButton(
                ResourceUtil.getString(R.string.video_play_floating_permission_tips_action_toset2),
                null, ViewId.TIPS_FLOATING_PERMISSION_SMART_ACTION_BTN.id
            )
            blockActionTipsView!!.visibility = VISIBLE
        } else {
            blockActionTipsView!!.visibility = GONE
        }
    }

    /**
     * Example: full screen portrait puts the hint at the top centre with a 112dp top margin, full
     * screen landscape uses 64dp, and any other mode centres it.
     */
    fun layoutHintView(isPortrait: Boolean, isFullScreen: Boolean) {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        if (isFullScreen) {
            params.addRule(CENTER_HORIZONTAL)
            params.addRule(ALIGN_PARENT_TOP)
            params.topMargin = DimenUtil.dpToPx(64f)
            if (isPortrait) {
                params.topMargin = DimenUtil.dpToPx(112f)
            }
        } else {
            params.addRule(CENTER_IN_PARENT)
        }
        hintView!!.layoutParams = params
    }

    fun showHintTips(str: String?, vip: Boolean) {
        // A VIP hint shows no icon. Otherwise a bundled completed-tips image is loaded by name.
        val drawable =
            if (vip) null else ResourceUtil.getDrawable("video_player_tips_icon_completed.png")
        hintView!!.let {
            it.setImage(drawable)
            it.setText(str)
            it.setVipTheme(vip)
            it.setHintBgView(null)
            it.setPadding(DimenUtil.dpToPx(10f), it.paddingTop, DimenUtil.dpToPx(10f), it.paddingBottom)
            fadeInToast(hintView)
        }
    }

    fun showHintText(str: String?, icon: Drawable?, vip: Boolean) {
        hintView!!.let {
            it.setImage(icon)
            it.setText(str)
            it.setVipTheme(vip)
            it.setHintBgView(null)
            it.setPadding(DimenUtil.dpToPx(10f), it.paddingTop, DimenUtil.dpToPx(10f), it.paddingBottom)
            fadeInToast(hintView)
        }
    }

    /**
     * Unlike the other hint methods, this one does not fade. The hint stays visible until
     * hideHintView or another fading call hides it.
     */
    fun showHintWithImage(icon: Drawable?, seek: Int) {
        hintView!!.let {
            it.setImage(icon)
            it.setText(VideoUtil.formatDuration(seek.toLong()))
            it.setVipTheme(false)
            it.setHintBgView(null)
            it.setPadding(DimenUtil.dpToPx(10f), it.paddingTop, DimenUtil.dpToPx(10f), it.paddingBottom)
            it.visibility = VISIBLE
        }
    }

    /**
     * This replaces the hint's layout params. The hint stays in this position until layoutHintView
     * or setLayout sets them again.
     */
    fun showHintBackground(drawable: Drawable) {
        hintView!!.let {
            it.setImage(null)
            it.setText(null)
            it.setVipTheme(false)
            it.setHintBgView(drawable)
            // Horizontal padding is zeroed so the background drawable fills the hint's width,
            // while the text hints use 10dp.
            it.setPadding(0, it.paddingTop, 0, it.paddingBottom)
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            when (displayStatus) {
                is DisplayStatus.FullScreen -> {
                    lp.addRule(CENTER_HORIZONTAL)
                    lp.addRule(ALIGN_PARENT_BOTTOM)
                    lp.bottomMargin = DimenUtil.dpToPx(64f)
                }

                else -> {
                    lp.addRule(CENTER_IN_PARENT)
                }
            }
            it.layoutParams = lp
            // The updater is built with the full-screen flag captured now and runs only after the
            // fade animation finishes.
            fadeInToast(hintView, PlayerCenterUpdater(this, displayStatus is DisplayStatus.FullScreen))
        }
    }

    fun showResolutionTips(resolution: String?) {
        hintView!!.let {
            it.setImage(null)
            // The resolution string fills the placeholder of the resource text after
            // VideoUtil.toSvipPlusText has transformed it; a null result from that call throws at
            // the !!.
            it.setText(String.format(VideoUtil.toSvipPlusText(ResourceUtil.getString(R.string.video_play_cloud_vip_resolution_tips))!!, resolution))
            it.setVipTheme(true)
            it.setHintBgView(null)
            it.setPadding(DimenUtil.dpToPx(10f), it.paddingTop, DimenUtil.dpToPx(10f), it.paddingBottom)
            fadeInToast(hintView)
        }
    }

    fun setPlaySpeedSelectorVisible(visible: Boolean) {
        playSpeedSettingView!!.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Rebuilds fresh LayoutParams for each managed child, so calling it again after
     * showHintBackground also restores the hint's normal position. The error view and the Wi-Fi
     * tip are not touched here.
     */
    fun setLayout(isPortrait: Boolean) {
        val isFullScreen = displayStatus is DisplayStatus.FullScreen
        // loading居中
        val loadingLP = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        loadingLP.addRule(CENTER_IN_PARENT)
        loadingView!!.layoutParams = loadingLP
        layoutHintView(isPortrait, isFullScreen)
        val seekPreviewLP = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        seekPreviewLP.addRule(CENTER_IN_PARENT)
        seekPreviewHintView!!.layoutParams = seekPreviewLP

        val tipsLP = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        tipsLP.addRule(CENTER_IN_PARENT)
        blockActionTipsView!!.layoutParams = tipsLP

        // Example: portrait full screen gives a 312dp-wide selector, right margin 58dp, bottom
        // margin 102dp. Landscape embedded gives 410dp, right margin 74dp, top margin 50dp.
        val playSpeedSettingViewWidth = if (isPortrait) 312f else 410f

        val playSpeedSettingViewLP = LayoutParams(DimenUtil.dpToPx(playSpeedSettingViewWidth), LayoutParams.WRAP_CONTENT)
        playSpeedSettingViewLP.addRule(ALIGN_PARENT_RIGHT)
        if (isFullScreen) {
            playSpeedSettingViewLP.addRule(ALIGN_PARENT_BOTTOM)
            playSpeedSettingViewLP.bottomMargin = DimenUtil.dpToPx(if (isPortrait) 102f else 90f)
        } else {
            playSpeedSettingViewLP.addRule(ALIGN_PARENT_TOP)
            playSpeedSettingViewLP.topMargin = DimenUtil.dpToPx(50f)
        }
        if (isPortrait) {
            playSpeedSettingViewLP.rightMargin = DimenUtil.dpToPx(58f)
        } else {
            playSpeedSettingViewLP.rightMargin = DimenUtil.dpToPx(74f)
        }
        playSpeedSettingView!!.layoutParams = playSpeedSettingViewLP
        // The speed view is also told the orientation so its VIP tips match the new width.
        playSpeedSettingView!!.updateVipTips(isPortrait)
        val tipsTextViewLP = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        tipsTextViewLP.addRule(ALIGN_PARENT_LEFT)
        tipsTextViewLP.addRule(ALIGN_PARENT_BOTTOM)
        // Example: full screen places the progress tip 20dp from the left and 100dp from the
        // bottom, and the embedded mode uses 12dp and 52dp.
        tipsTextViewLP.leftMargin = DimenUtil.dpToPx(if (isFullScreen) 20f else 12f)
        tipsTextViewLP.bottomMargin = DimenUtil.dpToPx(if (isFullScreen) 100f else 52f)
        tipsTextView!!.isSingleLine = isFullScreen
        tipsTextView!!.layoutParams = tipsTextViewLP
    }

    /**
     * Does not call super, so the listener goes to the blocked-action buttons and the error view
     * rather than to this container itself.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        clickListener = onClickListener
        blockActionTipsView!!.setActionListener(onClickListener)
        errorView?.setOnClickListener(onClickListener)
    }

    fun showErrorView(
        isVisible: Boolean,
        text: String?,
        errorCode: String,
        icon: Drawable?,
        str: String?,
    ) {
        // When hiding, only visibility changes. When showing, a null text keeps the previous error
        // info, and an icon takes priority over the animation name in str.
        errorView?.let {
            it.visibility = if (isVisible) VISIBLE else GONE
            if (isVisible && text != null) {
                it.setErrorInfo(text, errorCode)
            }
            if (isVisible && icon != null) {
                it.setErrorImage(icon)
            } else if (isVisible && str != null) {
                it.setErrorLottie(str)
            }
        }
    }

    fun setErrorViewClosable(closable: Boolean) {
        errorView?.setClosable(closable)
    }

    /**
     * Reuses the existing instance if one is present. Calling this again without removeWifiTipView
     * keeps the view that is already attached.
     */
    fun showWifiTipView() {
        // The listener is handed over only when the instance is created, so a later
        // setOnClickListener does not reach an existing Wi-Fi tip.
        if (wifiTipView == null) {
            wifiTipView = WifiTipView(context)
            wifiTipView?.setListener(clickListener)
        }
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.addRule(CENTER_IN_PARENT)
        // The parent check keeps a repeated call from adding the same child twice, which would
        // throw.
        if (wifiTipView?.parent == null) {
            addView(wifiTipView, lp)
        }
    }

    fun updateErrorViewLayout(isFullScreen: Boolean, isPortrait: Boolean) {
        errorView?.updateLayout(isFullScreen, isPortrait)
    }

    fun isShowingSVipOpenGuide(): Boolean {
       return false
    }

    fun isShowingCloudDiscountGuide(): Boolean {
        return false
    }

    fun isShowingBufferSaveToCloudGuide(): Boolean {
        return false
    }

    companion object {
        const val NO_VALUE: Int = 0
    }
}
