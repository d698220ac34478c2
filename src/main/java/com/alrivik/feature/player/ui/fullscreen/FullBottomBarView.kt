/*
 * Builds the full-screen player's bottom control bar in code: a bottom shade, an optional corner
 * mask, a vertical container holding a seek bar above a row of play, speed-up and entry buttons,
 * and a thin progress line for locked mode. Clicks on the children that register this view as
 * their listener are relayed to the single listener stored by setOnClickListener, so callers tell
 * buttons apart by the ids taken from ViewId. setPortraitLayout stores the orientation in the
 * portrait field, reorders and re-pads the entry buttons, and swaps which svip-plus animation is
 * shown. updateSpeedUpView later reads that field together with its own isPortraitMode argument to
 * decide which speed labels appear. Progress and time labels are pushed in through setSeekProgress
 * and setSeekTime, and the bar slides in and out with 180 ms translation animations.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import com.uc.framework.resources.GradientDrawable
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.player.ui.HideViewOnEndListener
import com.alrivik.feature.player.ui.ShowViewOnStartListener
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBar
import com.alrivik.feature.player.ui.seekbar.PlayerTimeSeekBar
import com.alrivik.feature.player.ui.view.IntelligentCinemaView
import com.alrivik.feature.video.player.view.PlayStateButton
import com.alrivik.feature.video.player.view.SimpleProgress
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import cms.PelreTo as ConfigStore
import math.random.RandomRange
import app.sysinfo.DimenUtil.dp
import player.time.TextFormatter
import app.video.VideoUtil

/**
 * Implements OnClickListener only to relay clicks from its children to the external listener,
 * which is held in clickListener rather than registered on the bar itself.
 */
class FullBottomBarView(context: Context) : FrameLayout(context), View.OnClickListener {
    /**
     * Holds the seek bar and the control row; setLockedMode hides it and setPortraitLayout
     * replaces its padding.
     */
    var rootContainer: LinearLayout
    private var playButton: PlayStateButton
    var seekBar: PlayerTimeSeekBar
    private var playSpeedBtn: TextView
    /**
     * Right-aligned row of entry buttons; setPortraitLayout relies on the child order built in
     * init when it reinserts the anthology and play speed buttons at fixed indexes.
     */
    lateinit var funContainer: LinearLayout
    private var resolutionBtn: TextView

    private var anthologyBtn: TextView

    /**
     * Progress bar found inside the inflated subtitle layout; in this class only
     * setIxvaTecProgress changes it.
     */
    private var ixvaTecProgress: ProgressBar
    private var audioTrackBtn: TextView
    private var audioEffectBtn: TextView
    private var svipButton: ImageView
    /**
     * A 112x103dp image pinned to the bottom-right corner beneath the controls; setSVipPlusMask
     * sets its image, rotation and visibility, and setLockedMode also toggles its visibility.
     */
    private var ssvipMask: ImageView
    /**
     * The landscape and portrait variants share one view id and loop forever once played;
     * setPortraitLayout moves playback between them, and getSvipPlusButton returns the one for a
     * given orientation.
     */
    private var svipPlusLandscapeButton: LottieAnimationViewEx

    private var svipPlusPortraitButton: LottieAnimationViewEx

    private var speedTextView: TextView
    private var speedTextSecondView: TextView
    private var speedUpButton: LottieAnimationViewEx
    private var speedUpBtnContainer: FrameLayout
    private var speedUpBtnText: TextView
    private var speedUpContainer: LinearLayout
    /**
     * Thin bar at the very bottom, shown only in locked mode; setSeekProgress keeps it in step
     * with the seek bar so it is already current when the bar is locked.
     */
    private var lockedProgress: SimpleProgress
    private var clickListener: OnClickListener? = null

    /**
     * Starts true and changes only in setPortraitLayout; updateSpeedUpView reads it to decide
     * label visibility.
     */
    private var portrait = true

    /**
     * Kept as fields so later calls can change margins on the same params objects already attached
     * to their views.
     */
    private var seekBarParams: LinearLayout.LayoutParams
    private var speedUpContainerParams: LinearLayout.LayoutParams

    /**
     * Read once at construction; it decides whether the resolution text button or the intelligent
     * cinema view is shown and is not consulted again.
     */
    private var intelligentCinemaEnabled = ConfigStore.getBoolean("intelligent_cinema_enable", false)

    /**
     * Zero means not yet computed; getEntryButtonPaddingX fills it on first use.
     */
    private var cachedEntryButtonPaddingX = 0

    var subtitle: View? = null
    var subtitleText: TextView
        private set

    private var intelligentCinemaView: IntelligentCinemaView

    private var showAnimListener: ShowViewOnStartListener? = null

    private var hideAnimListener: HideViewOnEndListener? = null

    /**
     * Set by hideSpeedUpViews, cleared at the start of every updateSpeedUpView, and reported by
     * isSpeedUpLayoutHide.
     */
    private var speedUpLayoutHidden = false

    init {
        // Reused for each direct child of this FrameLayout; the add order below is also the
        // drawing order, so the shade is lowest and the locked progress line is on top.
        var layoutParams: LayoutParams
        val input = FrameLayout(context)
        // The gradient runs from the first colour at the bottom to fully transparent at the top,
        // darkening the video behind the controls.
        input.setBackgroundDrawable(
            GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(-0x67000000, 0)
            )
        )
        val bottomMaskHeight = dp(120.0f)
        // -1 is MATCH_PARENT and gravity 80 is Gravity.BOTTOM, so the 120dp shade spans the width
        // along the bottom edge.
        layoutParams = LayoutParams(-1, bottomMaskHeight)
        layoutParams.gravity = 80
        addView(input, layoutParams)
        ssvipMask = ImageView(context)
        val width = dp(112.0f)
        val height = dp(103.0f)
        layoutParams = LayoutParams(width, height)
        // 85 is Gravity.BOTTOM or Gravity.RIGHT, placing the mask in the bottom-right corner.
        layoutParams.gravity = 85
        addView(ssvipMask, layoutParams)
        ssvipMask.visibility = GONE
        rootContainer = LinearLayout(context)
        // Because it is clickable, the container consumes taps on its empty areas, so they do not
        // fall through to views behind the bar.
        rootContainer.isClickable = true
        rootContainer.orientation = LinearLayout.VERTICAL
        rootContainer.gravity = Gravity.CENTER_VERTICAL
        // -2 is WRAP_CONTENT, so the container's height follows the seek bar, the 44dp control row
        // and the bottom padding.
        layoutParams = LayoutParams(-1, -2)
        layoutParams.gravity = 80
        addView(rootContainer, layoutParams)
        val padding = dp(18.0f)
        val sidePadding = dp(30.0f)
        rootContainer.setPadding(sidePadding, 0, sidePadding, padding)
        seekBar = PlayerTimeSeekBar(
            context,
            dp(6.0f),
            dp(6.0f).toFloat()
        )
        seekBar.setMax(100)
        seekBar.setProgress(0)
        // Starts disabled at progress 0 of 100; callers enable it and feed real values through
        // seekBar or getSeekBar.
        seekBar.isEnabled = false
        seekBarParams = LinearLayout.LayoutParams(-1, -2)
        seekBarParams.rightMargin = dp(8.0f)
        seekBarParams.leftMargin = seekBarParams.rightMargin
        rootContainer.addView(seekBar, seekBarParams)
        val controlBar = LinearLayout(context)
        controlBar.gravity = Gravity.CENTER_VERTICAL
        rootContainer.addView(controlBar, LinearLayout.LayoutParams(-1, dp(44.0f)))
        playButton = PlayStateButton(context)
        playButton.id = ViewId.FULL_BOTTOM_PLAY.id
        val playBtnLp = LinearLayout.LayoutParams(-2, -1)
        playBtnLp.rightMargin = dp(4.0f)
        controlBar.addView(playButton, playBtnLp)
        playButton.visibility = VISIBLE
        playButton.setOnClickListener(this)
        // Hidden until updateSpeedUpView runs; that method switches it to horizontal in portrait
        // and vertical in landscape.
        speedUpContainer = LinearLayout(context)
        speedUpContainer.id = ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER.id
        speedUpContainer.orientation = LinearLayout.VERTICAL
        speedUpContainer.gravity = Gravity.CENTER_VERTICAL
        speedUpContainer.visibility = GONE
        speedUpContainer.setOnClickListener(this)
        speedUpContainerParams = LinearLayout.LayoutParams(-2, dp(32.0f))
        speedUpContainerParams.leftMargin = dp(8.0f)
        speedUpContainerParams.gravity = Gravity.CENTER_VERTICAL
        controlBar.addView(speedUpContainer, speedUpContainerParams)
        speedTextView = TextView(context)
        speedTextView.setTextColor(-0x1)
        speedTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            dp(13.0f).toFloat()
        )
        speedTextView.gravity = Gravity.CENTER
        speedTextView.setSingleLine()
        speedTextView.visibility = GONE
        val speedTextViewLP = LinearLayout.LayoutParams(-2, -2)
        speedTextViewLP.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        speedUpContainer.addView(speedTextView, speedTextViewLP)
        speedTextSecondView = TextView(context)
        speedTextSecondView.setTextColor(-0x1)
        speedTextSecondView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            dp(13.0f).toFloat()
        )
        speedTextSecondView.gravity = Gravity.CENTER
        speedTextSecondView.setSingleLine()
        speedTextSecondView.visibility = GONE
        val speedTextSecondViewLP = LinearLayout.LayoutParams(-2, -2)
        speedTextSecondViewLP.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        speedUpContainer.addView(speedTextSecondView, speedTextSecondViewLP)
        // One frame stacks the lottie button and its label; the label is offset 27dp from the
        // frame's left edge and drawn over the animation.
        speedUpBtnContainer = FrameLayout(context)
        speedUpButton = LottieAnimationViewEx(context)
        var speedUpButtonLP = FrameLayout.LayoutParams(-2, dp(28.0f))
        speedUpButtonLP.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        speedUpBtnContainer.addView(speedUpButton, speedUpButtonLP)
        speedUpBtnText = TextView(context)
        speedUpBtnText.setTextColor(-0x184f)
        speedUpBtnText.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        speedUpBtnText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            dp(10.0f).toFloat()
        )
        speedUpButtonLP = FrameLayout.LayoutParams(-2, -2)
        speedUpButtonLP.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        speedUpButtonLP.leftMargin = dp(27.0f)
        speedUpBtnContainer.addView(speedUpBtnText, speedUpButtonLP)
        val speedUpBtnContainerLP = LinearLayout.LayoutParams(-2, dp(28.0f))
        speedUpBtnContainerLP.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        speedUpBtnContainerLP.leftMargin = dp(2.0f)
        speedUpContainer.addView(speedUpBtnContainer, speedUpBtnContainerLP)
        speedUpBtnContainer.visibility = GONE
        svipPlusLandscapeButton = LottieAnimationViewEx(context)
        // -1 equals ValueAnimator.INFINITE, so once played these loop until cancelAnimation is
        // called.
        svipPlusLandscapeButton.repeatCount = -1
        svipPlusLandscapeButton.id = ViewId.FULL_BOTTOM_SVIP_PLUS_BTN.id
        svipPlusLandscapeButton.visibility = GONE
        controlBar.addView(svipPlusLandscapeButton, LinearLayout.LayoutParams(dp(172.0f), dp(28.0f)))
        svipPlusPortraitButton = LottieAnimationViewEx(context)
        svipPlusPortraitButton.repeatCount = -1
        svipPlusPortraitButton.id = ViewId.FULL_BOTTOM_SVIP_PLUS_BTN.id
        svipPlusPortraitButton.visibility = GONE
        controlBar.addView(svipPlusPortraitButton, LinearLayout.LayoutParams(dp(124.0f), dp(24.0f)))
        funContainer = LinearLayout(context)
        funContainer.gravity = Gravity.BOTTOM or Gravity.END
        controlBar.addView(funContainer, LinearLayout.LayoutParams(-1, -1))
        // Entry buttons are added in this order: audio track, subtitle, anthology, audio effect,
        // play speed, resolution, intelligent cinema, svip; the fixed indexes in setPortraitLayout
        // depend on it.
        audioTrackBtn = createTextButton(ViewId.FULL_AUDIO_TRACK_BTN.id, ViewId.FULL_AUDIO_TRACK_BTN.text)
        audioTrackBtn.contentDescription = ViewId.FULL_AUDIO_TRACK_BTN.descriptionName
        audioTrackBtn.setOnClickListener(this)
        funContainer.addView(audioTrackBtn)
        val subtitleViewLP = LinearLayout.LayoutParams(-2, -1)
        val subtitleView = View.inflate(context, R.layout.video_full_bottom_bar_subtitle_view, null)
        funContainer.addView(subtitleView, subtitleViewLP)
        this.subtitle = subtitleView
        subtitleText = subtitleView.findViewById<TextView>(R.id.tv_subtitle)
        // The subtitle entry uses the same screen-height-dependent side padding as
        // createTextButton, with its own top and bottom padding.
        subtitleText.setPadding(getEntryButtonPaddingX(), dp(13.0f), getEntryButtonPaddingX(), dp(2.0f))
        subtitleText.id = ViewId.FULL_SUBTITLE_BTN.id
        subtitleText.text = ViewId.FULL_SUBTITLE_BTN.text
        subtitleText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            dp(13.0f).toFloat()
        )
        subtitleText.contentDescription = ViewId.FULL_SUBTITLE_BTN.descriptionName
        subtitleText.setOnClickListener(this)
        ixvaTecProgress = subtitleView.findViewById<ProgressBar>(R.id.progress_bar_ai_subtitle)
        anthologyBtn =
            createTextButton(ViewId.FULL_ANTHOLOGY_BTN.id, ViewId.FULL_ANTHOLOGY_BTN.text)
        anthologyBtn.contentDescription = ViewId.FULL_ANTHOLOGY_BTN.descriptionName
        anthologyBtn.visibility = VISIBLE
        anthologyBtn.setOnClickListener(this)
        funContainer.addView(anthologyBtn)
        // Unlike its neighbours, it gets no click listener or content description here and stays
        // GONE as createTextButton left it.
        audioEffectBtn = createTextButton(ViewId.FULL_AUDIO_EFFECT_BTN.id, ViewId.FULL_AUDIO_EFFECT_BTN.text)
        funContainer.addView(audioEffectBtn)
        playSpeedBtn = createTextButton(ViewId.FULL_PLAY_SPEED_BTN.id, ViewId.FULL_PLAY_SPEED_BTN.text)
        playSpeedBtn.contentDescription = ViewId.FULL_PLAY_SPEED_BTN.descriptionName
        playSpeedBtn.visibility = VISIBLE
        playSpeedBtn.setOnClickListener(this)
        funContainer.addView(playSpeedBtn)
        resolutionBtn = createTextButton(ViewId.FULL_RESOLUTION_BTN.id, ViewId.FULL_RESOLUTION_BTN.text)
        resolutionBtn.contentDescription = ViewId.FULL_RESOLUTION_BTN.descriptionName
        funContainer.addView(resolutionBtn)
        // Reuses the resolution button's id, so a relayed click looks the same to the listener
        // whichever of the two entries is visible.
        intelligentCinemaView = IntelligentCinemaView(context)
        intelligentCinemaView.setLabels(
            ResourceUtil.getString(R.string.access_video_resolution),
            ResourceUtil.getString(R.string.video_audio_effect)
        )
        intelligentCinemaView.id = ViewId.FULL_RESOLUTION_BTN.id
        intelligentCinemaView.setOnClickListener(this)
        funContainer.addView(
            intelligentCinemaView,
            FrameLayout.LayoutParams(
                -2,
                dp(44.0f)
            )
        )
        // Exactly one of the two resolution entries is visible, chosen by the flag read at
        // construction.
        if (intelligentCinemaEnabled) {
            resolutionBtn.visibility = GONE
            intelligentCinemaView.visibility = VISIBLE
        } else {
            intelligentCinemaView.visibility = GONE
            resolutionBtn.visibility = VISIBLE
        }
        svipButton = ImageView(context)
        svipButton.setOnClickListener(this)
        svipButton.id = ViewId.FULL_BOTTOM_SVIP_BTN.id
        svipButton.contentDescription = ViewId.FULL_BOTTOM_SVIP_BTN.descriptionName
        val svipBtnLp = LinearLayout.LayoutParams(dp(56.0f), dp(44.0f))
        svipBtnLp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        svipBtnLp.topMargin = dp(4.0f)
        funContainer.addView(svipButton, svipBtnLp)
        lockedProgress = SimpleProgress(context)
        lockedProgress.visibility = GONE
        lockedProgress.setProgressBackgroundDrawable(ColorDrawable(0x1AFFFFFF))
        // ClipDrawable with gravity 3 (LEFT) and orientation 1 (HORIZONTAL) reveals the fill from
        // the left in proportion to its level.
        lockedProgress.setProgressDrawable(ClipDrawable(ColorDrawable(-0xd7d701), 3, 1))
        layoutParams = LayoutParams(-1, dp(2.0f))
        layoutParams.gravity = Gravity.BOTTOM
        addView(lockedProgress, layoutParams)
    }

    /**
     * Builds the shared entry button: bold 13dp white text, at least 28dp wide and 44dp tall, with
     * screen-dependent side padding. It starts GONE, and each caller sets visibility, listener and
     * description.
     */
    private fun createTextButton(id: Int, text: String): TextView {
        val padding = getEntryButtonPaddingX()
        val paddingTop = dp(13.0f)
        val paddingBottom = dp(14.0f)
        val tv = TextView(context)
        tv.text = text
        tv.gravity = Gravity.CENTER
        tv.setTextColor(-0x1)
        tv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, dp(13.0f).toFloat()
        )
        tv.typeface = Typeface.DEFAULT_BOLD
        tv.minWidth = dp(28.0f)
        tv.setPadding(padding, paddingTop, padding, paddingBottom)
        tv.layoutParams = LinearLayout.LayoutParams(-2, dp(44.0f))
        tv.visibility = GONE
        tv.id = id
        return tv
    }

    /**
     * Computes the padding once and caches it. Example at density 3: dp(430) is 1290px and dp(640)
     * is 1920px, so a deviceHeight of 1800px falls in the middle band and returns dp(8), which is
     * 24px. A result of zero or less is not cached and would be recomputed on each call.
     */
    private fun getEntryButtonPaddingX(): Int {
        if (cachedEntryButtonPaddingX <= 0) {
            val deviceHeight = ScreenMetrics.instance.deviceHeight
            // Smaller screens get a narrower horizontal padding
            val paddingX =
                if (deviceHeight <= dp(430.0f)) {
                    dp(4.0f)
                } else if (deviceHeight < dp(640.0f)) {
                    dp(8.0f)
                } else {
                    dp(12.0f)
                }
            cachedEntryButtonPaddingX = paddingX
        }

        return cachedEntryButtonPaddingX
    }

    fun hideWithAnimation() {
        // Cancelling first stops any running show or hide, so only one translation runs at a time.
        animate().cancel()
        if (hideAnimListener == null) {
            hideAnimListener = HideViewOnEndListener(this)
        }
        // Slides the bar down by its own measured height, moving it fully below its bounds; if the
        // view has not been measured yet the height is 0 and it does not move. The listener is
        // created once and reused.
        animate()
            .translationY(measuredHeight.toFloat())
            .setDuration(180L)
            .setListener(hideAnimListener)
            .start()
    }

    fun showWithAnimation() {
        animate().cancel()
        if (showAnimListener == null) {
            showAnimListener = ShowViewOnStartListener(this)
        }
        // Returns to translationY 0 over the same 180 ms, reusing a listener created once.
        animate()
            .translationY(0.0f)
            .setDuration(180L)
            .setListener(showAnimListener)
            .start()
    }

    fun getSvipPlusButton(isPortraitMode: Boolean): LottieAnimationViewEx {
        return if (isPortraitMode) svipPlusPortraitButton else svipPlusLandscapeButton
    }

    fun hideAnthologyBtn() {
        anthologyBtn.visibility = GONE
    }

    fun showAnthologyBtn() {
        anthologyBtn.visibility = VISIBLE
    }

    /**
     * Hides the two speed labels and the button frame but leaves speedUpContainer itself alone;
     * the flag stays true until the next updateSpeedUpView.
     */
    fun hideSpeedUpViews() {
        speedUpLayoutHidden = true
        speedTextView.visibility = GONE
        speedTextSecondView.visibility = GONE
        speedUpBtnContainer.visibility = GONE
    }

    fun hideSubtitleView() {
        if (subtitle != null) {
            subtitle!!.visibility = GONE
        }
    }

    fun getResolutionCorner(): ImageView? {
        return null
    }


    fun getAIResolutionBtn(): TextView? {
        return null
    }

    fun getAnthologyBtn(): TextView? {
        return anthologyBtn
    }

    fun getAudioEffectBtn(): TextView? {
        return audioEffectBtn
    }

    fun getAudioTrackBtn(): TextView? {
        return audioTrackBtn
    }

    fun getIntelligentCinemaView(): IntelligentCinemaView? {
        return intelligentCinemaView
    }

    fun getPlayButton(): PlayStateButton? {
        return playButton
    }

    fun getPlaySpeed(): TextView? {
        return playSpeedBtn
    }

    fun getResolutionBtn(): TextView? {
        return resolutionBtn
    }

    fun getRootContainer(): View? {
        return rootContainer
    }

    fun getSVipButton(): ImageView? {
        return svipButton
    }

    /**
     * Unwraps the inner seek bar with !!, so it throws if PlayerTimeSeekBar holds none.
     */
    fun getSeekBar(): PlayerSeekBar {
        return seekBar.seekBar!!
    }

    /**
     * Locking swaps the controls and the corner mask for the thin progress line. Unlocking makes
     * the mask visible even when setSVipPlusMask(false) cleared its image, and in that case the
     * ImageView has nothing to draw.
     */
    fun setLockedMode(locked: Boolean) {
        rootContainer.visibility = if (locked) GONE else VISIBLE
        ssvipMask.visibility = if (locked) GONE else VISIBLE
        lockedProgress.visibility = if (locked) VISIBLE else GONE
    }

    /**
     * Feeds the same value to both bars so the locked-mode line stays current while it is hidden.
     */
    fun setSeekProgress(progress: Int, fromUser: Boolean) {
        seekBar.setSeekProgress(progress, fromUser)
        lockedProgress.setPercent(progress)
    }

    fun isSpeedUpLayoutHide(): Boolean {
        return speedUpLayoutHidden
    }

    fun isSubtitleShowing(): Boolean {
        return subtitle != null && subtitle!!.visibility == VISIBLE
    }

    /**
     * needHours is true from 3,600,000 upward, which is one hour if the values are milliseconds.
     * The current position is formatted with that flag, and the flag is also passed to the seek
     * bar. Example: max 5,400,000 and progress 90,000 give needHours true.
     */
    fun setSeekTime(progress: Int, max: Int) {
        var needHours: Boolean
        var maxInfo: String
        var currentInfo: String
        synchronized(TextFormatter) {
            needHours = max >= 3600000
            maxInfo = TextFormatter.formatDuration(max.toLong(), false)
        }
        currentInfo = TextFormatter.formatDuration(progress.toLong(), needHours)
        seekBar.setTimeLabels(currentInfo, maxInfo, needHours)
    }

    /**
     * Returns true when it had to change something. If subtitle is null or either view is hidden,
     * it forces both visible (the null-safe call skips a missing container) and reports true; it
     * returns false only when both were already visible.
     */
    fun showSubtitleView(): Boolean {
        if (subtitle == null || subtitle!!.visibility != VISIBLE || subtitleText.visibility != VISIBLE) {
            subtitle?.visibility = VISIBLE
            subtitleText.visibility = VISIBLE
            return true
        }
        return false
    }

    fun setIxvaTecProgress(progress: Int, show: Boolean) {
        ixvaTecProgress.progress = progress
        ixvaTecProgress.visibility = if (show) VISIBLE else GONE
    }

    /**
     * Only the portrait branch changes the content and visibility of the speed-up views. In
     * landscape, the call only clears the hidden flag, sets an 8dp margin and vertical
     * orientation, and applies the fading rule at the end. Inside the branch, label visibility is
     * keyed to the portrait field from setPortraitLayout, not to isPortraitMode.
     */
    fun updateSpeedUpView(
        speedUpStatus: SpeedUpStatus,
        isPortraitMode: Boolean,
        isSvip: Boolean,
        isSsvip: Boolean,
        hasAlreadyCached: Boolean,
        speeds: Pair<Int, Int>?,
        isControllFadingIng: Boolean
    ) {
        var status = speedUpStatus
        speedUpLayoutHidden = false
        val leftMargin = if (isPortraitMode) 4.0f else 8.0f
        speedUpContainerParams.leftMargin = dp(leftMargin)
        speedUpContainer.orientation = if (isPortraitMode) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        if (isPortraitMode) {
            // A cached video always shows the cache-completed state, whatever status was passed,
            // and its button frame is hidden.
            if (hasAlreadyCached) {
                status = SpeedUpStatus.CACHE_COMPLETED
            }
            speedUpContainer.visibility = VISIBLE
            speedUpBtnContainer.visibility = if (hasAlreadyCached) View.GONE else View.VISIBLE
            // A null speeds pair counts as 0 for both values; in INIT and EXP_FINISHED that 0
            // expected speed takes the random-estimate path below.
            val downloadSpeed = speeds?.first ?: 0
            val expectedDownloadSpeed = speeds?.second ?: 0
            when (status) {
                SpeedUpStatus.INIT, SpeedUpStatus.EXP_FINISHED -> {
                    speedTextView.text = VideoUtil.formatSpeed(downloadSpeed)
                    // Below 1000, show a random estimate between 1 and 2 MiB
                    speedUpBtnText.text = "预计+" + VideoUtil.formatSpeed(
                        if (expectedDownloadSpeed < 1000) (RandomRange.randomFloat(
                            1.0f,
                            2.0f
                        ) * 1024.0f * 1024.0f).toInt() else expectedDownloadSpeed
                    )
                    // The guide animation gets a 144x26dp slot, wider than the 92, 72 or 60dp used
                    // in the accelerating states.
                    speedUpButton.layoutParams.width = dp(144.0f)
                    speedUpButton.layoutParams.height = dp(26.0f)
                    val lpSpeedUpBtnContainer = speedUpBtnContainer.layoutParams as LinearLayout.LayoutParams
                    lpSpeedUpBtnContainer.topMargin = dp(if (portrait) 0.0f else 2.0f)
                    // The image folder shows which animation is loaded, so the guide animation is
                    // loaded only when switching from another kind; the isAnimating check after it
                    // restarts an animation that is loaded but stopped.
                    if (!TextUtils.equals(
                            WEB_GUIDE_ASSETS_IMAGE_FOLDER,
                            speedUpButton.imageAssetsFolder
                        )
                    ) {
                        speedUpButton.imageAssetsFolder = WEB_GUIDE_ASSETS_IMAGE_FOLDER
                        speedUpButton.setAnimation(WEB_GUIDE_DATA_JSON)
                        speedUpButton.repeatCount = ValueAnimator.INFINITE
                        speedUpButton.playAnimation()
                    }
                    if (!speedUpButton.isAnimating) {
                        speedUpButton.playAnimation()
                    }
                    // The current-speed label appears only when the last setPortraitLayout call
                    // chose landscape and speeds were given; the second label stays hidden in this
                    // state.
                    speedTextView.visibility = if (!portrait && speeds != null) VISIBLE else GONE
                    speedUpBtnText.visibility = VISIBLE
                    speedUpButton.visibility = VISIBLE
                    speedTextSecondView.visibility = GONE
                }
                SpeedUpStatus.EXP_ING, SpeedUpStatus.SVIP_SPEED_ING, SpeedUpStatus.SPEED_UP_BY_CLOUD -> {
                    speedTextView.visibility = if (!portrait && speeds != null) VISIBLE else GONE
                    speedTextSecondView.visibility = if (!portrait && speeds != null) VISIBLE else GONE
                    speedUpBtnText.visibility = GONE
                    speedUpButton.visibility = VISIBLE
                    // Example: speeds (204800, 1048576) give the first label formatSpeed(204800),
                    // and the second label a leading space and plus sign before
                    // formatSpeed(1048576).
                    speedTextView.text = VideoUtil.formatSpeed(downloadSpeed)
                    speedTextSecondView.text = " +" + VideoUtil.formatSpeed(expectedDownloadSpeed)
                    // The second label takes one colour when isSvip or isSsvip is true and another
                    // otherwise.
                    speedTextSecondView.setTextColor(if (isSvip || isSsvip) -0x11f51 else -0x9c6f01)
                    val lpSpeedUpBtnContainer = speedUpBtnContainer.layoutParams as LinearLayout.LayoutParams
                    lpSpeedUpBtnContainer.topMargin = dp(if (portrait) 0.0f else 2.0f)
                    // The ssvip look takes precedence over svip when both flags are true.
                    if (isSsvip) {
                        speedUpBtnText.visibility = VISIBLE
                        speedUpBtnText.text = "极速专线加速中"
                        val textLp = speedUpBtnText.layoutParams as FrameLayout.LayoutParams
                        textLp.leftMargin = dp(18.0f)
                        speedUpBtnText.layoutParams = textLp
                        speedUpButton.layoutParams.width = dp(92.0f)
                        speedUpButton.layoutParams.height = dp(24.0f)
                        if (!TextUtils.equals(
                                CLOUD_SSVIP_ASSETS_IMAGE_FOLDER,
                                speedUpButton.imageAssetsFolder
                            )
                        ) {
                            speedUpButton.imageAssetsFolder = CLOUD_SSVIP_ASSETS_IMAGE_FOLDER
                            speedUpButton.setAnimation(CLOUD_SSVIP_DATA_JSON)
                            speedUpButton.repeatCount = ValueAnimator.INFINITE
                        }
                        if (!speedUpButton.isAnimating) {
                            speedUpButton.playAnimation()
                        }
                    } else if (isSvip) {
                        speedUpButton.layoutParams.width = dp(72.0f)
                        speedUpButton.layoutParams.height = dp(24.0f)
                        // The svip branch shows a static drawable and clears the asset folder, so
                        // a later switch back to an animation reloads it.
                        speedUpButton.setImageDrawable(ResourceUtil.getDrawable("video_player_cloud_speedup_svip.png"))
                        speedUpButton.imageAssetsFolder = null
                    } else {
                        speedUpButton.layoutParams.width = dp(60.0f)
                        speedUpButton.layoutParams.height = dp(22.0f)
                        if (!TextUtils.equals(
                                CLOUD_ASSETS_IMAGE_FOLDER,
                                speedUpButton.imageAssetsFolder
                            )
                        ) {
                            speedUpButton.imageAssetsFolder = CLOUD_ASSETS_IMAGE_FOLDER
                            speedUpButton.setAnimation(CLOUD_DATA_JSON)
                            speedUpButton.repeatCount = ValueAnimator.INFINITE
                            speedUpButton.playAnimation()
                        }
                        if (!speedUpButton.isAnimating) {
                            speedUpButton.playAnimation()
                        }
                    }
                    // These assignments run after the ones at the top of this branch and set the
                    // final state: both labels follow only the portrait field, whether or not
                    // speeds is null.
                    speedTextView.visibility = if (portrait) GONE else VISIBLE
                    speedTextSecondView.visibility = if (portrait) GONE else VISIBLE
                    speedUpBtnContainer.visibility = VISIBLE
                }
                SpeedUpStatus.CACHE_COMPLETED -> {
                    // The bold typeface set here is not reset by the other branches, so the first
                    // label stays bold afterwards.
                    speedTextView.text = "缓存已完成"
                    speedTextView.typeface = Typeface.DEFAULT_BOLD
                    speedTextView.visibility = VISIBLE
                    speedTextSecondView.visibility = GONE
                    speedUpBtnText.visibility = GONE
                    speedUpButton.visibility = View.GONE
                    speedUpBtnContainer.visibility = View.GONE
                }
                SpeedUpStatus.LOCAL -> {
                    speedTextView.text = "离线播放中"
                    speedTextView.typeface = Typeface.DEFAULT_BOLD
                    speedTextView.visibility = VISIBLE
                    speedTextSecondView.visibility = GONE
                    speedUpBtnText.visibility = View.GONE
                    speedUpButton.visibility = View.GONE
                    speedUpBtnContainer.visibility = View.GONE
                }
                else -> {}
            }
        }
        // Runs after every branch and in both orientations, so while the controls fade, the second
        // label and the button frame are hidden whatever the status.
        if (isControllFadingIng) {
            speedTextSecondView.visibility = GONE
            speedUpBtnContainer.visibility = GONE
        }
    }

    override fun onClick(v: View?) {
        if (clickListener != null) {
            clickListener!!.onClick(v)
        }
    }

    /**
     * Stores the listener without calling super, so the listener receives only the clicks relayed
     * by onClick and none from the bar's own area.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    /**
     * Call this before updateSpeedUpView when the orientation changes, because that method reads
     * the portrait field stored here. Seek bar margins become 10dp in either orientation, and the
     * svip-plus variants swap only if the other variant was visible.
     */
    fun setPortraitLayout(isPortrait: Boolean) {
        portrait = isPortrait
        seekBarParams.rightMargin = dp(10.0f)
        seekBarParams.leftMargin = seekBarParams.rightMargin
        speedUpContainerParams.leftMargin = dp((if (isPortrait) 0 else 8).toFloat())
        if (isPortrait) {
            if (svipPlusLandscapeButton.visibility == VISIBLE) {
                svipPlusLandscapeButton.cancelAnimation()
                svipPlusLandscapeButton.visibility = GONE
                svipPlusPortraitButton.playAnimation()
                svipPlusPortraitButton.visibility = VISIBLE
            }
        } else {
            if (svipPlusPortraitButton.visibility == VISIBLE) {
                svipPlusPortraitButton.cancelAnimation()
                svipPlusPortraitButton.visibility = GONE
                svipPlusLandscapeButton.playAnimation()
                svipPlusLandscapeButton.visibility = VISIBLE
            }
        }
        // Both buttons are removed and reinserted at fixed indexes, so repeated calls give the
        // same order. Portrait: adding anthology, then play speed, at index 0 yields play speed,
        // anthology, then the rest. Landscape: audio track and subtitle hold indexes 0 and 1, so
        // the result is audio track, subtitle, anthology, play speed, audio effect, resolution,
        // intelligent cinema, svip.
        funContainer.removeView(anthologyBtn)
        funContainer.removeView(playSpeedBtn)
        if (isPortrait) {
            audioTrackBtn.visibility = GONE
            // Portrait also hides the subtitle entry; the landscape branch does not show it again,
            // which is left to showSubtitleView.
            hideSubtitleView()
            funContainer.addView(anthologyBtn, 0)
            funContainer.addView(playSpeedBtn, 0)
        } else {
            audioTrackBtn.visibility = VISIBLE
            funContainer.addView(playSpeedBtn, 2)
            funContainer.addView(anthologyBtn, 2)
        }
        // Bottom padding becomes 18dp and side padding becomes 10dp in portrait or 20dp in
        // landscape, replacing the 30dp sides set in init.
        val barHeight = dp(18.0f)
        var btn_h_padding = dp(if (isPortrait) 10.0f else 20.0f)
        // In portrait, entry buttons get no left padding and 16dp on the right; in landscape they
        // use the cached screen-dependent padding on both sides.
        val entryBtnLeftPadding = if (isPortrait) dp(0.0f) else getEntryButtonPaddingX()
        val entryBtnRightPadding = if (isPortrait) dp(16.0f) else getEntryButtonPaddingX()
        rootContainer.setPadding(btn_h_padding, 0, btn_h_padding, barHeight)
        playSpeedBtn.setPadding(
            entryBtnLeftPadding,
            playSpeedBtn.paddingTop,
            entryBtnRightPadding,
            playSpeedBtn.paddingBottom
        )
        anthologyBtn.setPadding(
            entryBtnLeftPadding,
            anthologyBtn.paddingTop,
            entryBtnRightPadding,
            anthologyBtn.paddingBottom
        )
        // The variable is reused for the intelligent cinema view's right padding, which is 5dp in
        // portrait.
        btn_h_padding = if (isPortrait) dp(5.0f) else getEntryButtonPaddingX()
        intelligentCinemaView.setPadding(
            entryBtnLeftPadding,
            intelligentCinemaView.paddingTop,
            btn_h_padding,
            intelligentCinemaView.paddingBottom
        )
    }

    fun setSVipButton(svipPlus: Boolean) {
        svipButton.setImageDrawable(ResourceUtil.getDrawable(if (svipPlus) "video_player_bottom_ssvip_entry.png" else "video_player_bottom_svip_entry.png"))
        // Top padding of dp(14.5) and bottom padding of dp(18.5) inside the 44dp-tall slot leave
        // 11dp of height for the drawable.
        svipButton.setPadding(0, dp(33 - 18.5f), 0, dp(18.5f))
    }

    fun setSVipPlusMask(enable: Boolean) {
        ssvipMask.setImageDrawable(if (enable) ResourceUtil.getDrawable("cloud_video_player_ssvip_mask.png") else null)
        // Rotation is set to 180 on every call; with enable false, the image is cleared and the
        // view hidden.
        ssvipMask.rotation = 180.0f
        ssvipMask.visibility = if (enable) VISIBLE else GONE
    }

    /**
     * Each asset folder pairs with the data.json in the same directory; updateSpeedUpView compares
     * the folder currently set on the lottie view so that it does not reload the same animation.
     */
    companion object {
        private const val WEB_GUIDE_ASSETS_IMAGE_FOLDER = "lottie/video/speedup/web_guide/images/"
        private const val CLOUD_ASSETS_IMAGE_FOLDER = "lottie/video/speedup/cloud_guide/images/"
        private const val CLOUD_SSVIP_ASSETS_IMAGE_FOLDER = "lottie/video/speedup/cloud_ssvip/images/"
        private const val WEB_GUIDE_DATA_JSON = "lottie/video/speedup/web_guide/data.json"
        private const val CLOUD_DATA_JSON = "lottie/video/speedup/cloud_guide/data.json"
        private const val CLOUD_SSVIP_DATA_JSON = "lottie/video/speedup/cloud_ssvip/data.json"
    }
}
