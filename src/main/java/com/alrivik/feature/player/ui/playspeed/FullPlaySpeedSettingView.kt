/*
 * Builds the bottom-anchored content of a full-screen playback speed panel. A rounded card holds
 * an optional tip row above a row of preset speeds and a custom entry, and a separate row holds
 * step buttons, min and max labels and a slider. showSpeedList rebuilds the tip and preset rows
 * from the given speed, the VIP flag, orientation and the device maximum speed, and
 * showSliderPanel swaps those rows for the slider row. Preset taps, slider drags and step-button
 * presses all write currentSpeed before reporting through SettingCallback. LongPressDetector turns
 * a held step button into repeated one-step changes that also move the slider.
 */
package com.alrivik.feature.player.ui.playspeed

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cms.PelreTo
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.view.playspeed.slider.FullPlaySpeedSliderView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import kotlin.math.abs
import kotlin.math.sqrt
import app.playback.PlaybackListener
import app.sysinfo.DimenUtil
import ui.text.GradientUtils
import app.video.VideoUtil

/**
 * 速度选择全屏面板的内容视图
 */
class FullPlaySpeedSettingView(context: Context) : FrameLayout(context) {

    /**
     * 选择变化回调
     */
    interface SettingCallback {
        /**
         * Reported for each step-button repeat and each manual slider level change, carrying the
         * new currentSpeed.
         */
        fun onSpeedChanged(speed: PlaySpeed?)
        /**
         * Reported after a preset tap has set currentSpeed to that preset.
         */
        fun onSpeedClicked(speed: PlaySpeed?)
        fun onTipClicked()
        /**
         * Reported when a step-button press ends, whether by lifting or by dragging off, and when
         * the slider listener's onSpeedChanged fires.
         */
        fun onSliderReleased()
        /**
         * Reported when the custom entry at the end of the preset row is tapped.
         */
        fun onCustomClicked()
    }

    // 容器布局，分2部分，最上为会员提示信息，下面为高频速度选择区
    private val rootLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // Only the tip and preset rows sit on this card, so only they get this 12dp-radius
        // background.
        background = RoundRectDrawable(DimenUtil.dpToPx(12f), 0xCC222222.toInt())
    }

    // --- 会员提示栏
    private var tipLayout: LinearLayout // 提示区域
    /**
     * Stays null until showSpeedList runs with isVip true, and updateVipTips skips it while null.
     */
    private var vipTipView: TextView? = null // 会员tip
    private var openVipView: TextView? = null // 开通会员入口
    // --- 会员提示栏

    // --- 速度选择栏
    private var speedLayout: LinearLayout // 倍速选择区域
    /**
     * Null until showSpeedList sets it; preset taps, manual slider moves and step-button repeats
     * then overwrite it.
     */
    private var currentSpeed: PlaySpeed? = null
    /**
     * Replaced with a fresh instance on every showSpeedList call; outside code can read it but not
     * set it.
     */
    var speedStatData: PlaySpeedUtil.SpeedConstants? = null
        private set
    // 倍率view的列表
    private val speedViews = mutableListOf<TextSelectView>()
    // 分隔线
    private var dividerView: View? = null
    // 自定义倍速
    private var customSpeedView: TextSelectView? = null
    // --- 速度选择栏

    // --- 滑动调节倍速栏
    private var sliderLayout: LinearLayout
    // 控件的布局：加按钮，左侧倍率的文字；中间滑动部分；右侧倍率的文字，减按钮
    private lateinit var decreaseButton: ImageView
    /**
     * These lateinit views are all assigned in init, so they exist before any public method can
     * run.
     */
    private lateinit var minSpeedView: TextSelectView
    private lateinit var increaseButton: ImageView
    private lateinit var maxSpeedView: TextSelectView

    // 滑动条
    private lateinit var speedSlider: FullPlaySpeedSliderView
    /**
     * The increase button passes false to adjustSpeed and the decrease button passes true;
     * otherwise the two detectors are identical.
     */
    private val increaseTouchDetector = LongPressDetector(object : LongPressDetector.PressListener {
        override fun onPressRelease() {
            if (settingCallback != null) {
                settingCallback!!.onSliderReleased()
            }
        }

        override fun onPressRepeat() {
            // currentSpeed is dereferenced with !!, so showSpeedList must have run before the step
            // buttons are pressed.
            currentSpeed = PlaySpeedUtil.adjustSpeed(currentSpeed!!, false)
            settingCallback?.onSpeedChanged(currentSpeed)
            // Moves the slider to the step for the new speed, so the thumb follows changes made
            // with the buttons.
            speedSlider.setLevel(PlaySpeedUtil.speedToStep(currentSpeed!!.value))
        }
    })
    private val decreaseTouchDetector = LongPressDetector(object : LongPressDetector.PressListener {
        override fun onPressRelease() {
            if (settingCallback != null) {
                settingCallback!!.onSliderReleased()
            }
        }

        // Same as the increase repeat, but passes true so the speed moves the other way by one
        // step.
        override fun onPressRepeat() {
            currentSpeed = PlaySpeedUtil.adjustSpeed(currentSpeed!!, true)
            settingCallback?.onSpeedChanged(currentSpeed)
            speedSlider.setLevel(PlaySpeedUtil.speedToStep(currentSpeed!!.value))
        }
    })

    /**
     * Level changes reported with manual false are ignored, so only user-driven slider changes
     * change currentSpeed.
     */
    private val levelChangeListener: PlaybackListener = object : PlaybackListener {
        override fun onControlChanged(level: Int, manual: Boolean) {
            // With no callback set, even a manual drag leaves currentSpeed unchanged.
            if (manual && settingCallback != null) {
                currentSpeed = PlaySpeedUtil.stepToSpeed(level)
                if (settingCallback != null) {
                    settingCallback!!.onSpeedChanged(currentSpeed)
                }
            }
        }

        override fun onBufferChanged(buffering: Int) {}
        // The int speed argument is unused; this callback only signals the end of a slider
        // interaction as onSliderReleased.
        override fun onSpeedChanged(speed: Int) {
            if (settingCallback != null) {
                settingCallback!!.onSliderReleased()
            }
        }
    }

    /**
     * Every call site null-checks this, so all events are dropped while it is unset.
     */
    var settingCallback: SettingCallback? = null

    /**
     * The card is added with bottom gravity, and the tip and preset rows go into it vertically, so
     * the tip sits above the presets.
     */
    init {
        // 从底部弹出
        addView(rootLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        })

        // 会员提示
        tipLayout = LinearLayout(context).apply {
            gravity = Gravity.BOTTOM
            setPadding(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0)
            setOnClickListener { v: View? ->
                if (settingCallback != null) {
                    settingCallback!!.onTipClicked()
                }
            }
        }
        // The tip row is 24dp tall and stays hidden until showSpeedList is called with isVip true.
        rootLayout.addView(tipLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(24f)))
        tipLayout.visibility = GONE

        // 速度选择列表
        speedLayout = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(DimenUtil.dpToPx(10f), 0, DimenUtil.dpToPx(12f), 0)
        }
        rootLayout.addView(speedLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46f)).apply {
            gravity = Gravity.BOTTOM
        })

        // slider部分
        sliderLayout = LinearLayout(context).apply {
            setPadding(DimenUtil.dpToPx(10f), 0, DimenUtil.dpToPx(10f), 0)
        }
        // The slider row is added to this FrameLayout rather than to the card, so it overlays the
        // card instead of stacking under it.
        addView(sliderLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.BOTTOM
        })
        sliderLayout.visibility = GONE

        // 加减按钮共用的背景
        val buttonBackground = RoundRectDrawable(DimenUtil.dpToPx(10f), 0x1affffff)

        // 加按钮
        increaseButton = object : AppCompatImageView(context) {
            // Every touch event is passed to the detector and consumed, so the button receives the
            // whole gesture through UP or CANCEL without any click listener.
            override fun onTouchEvent(event: MotionEvent): Boolean {
                increaseTouchDetector.handleTouch(event)
                return true
            }
        }
        increaseButton.setImageDrawable(
            LayerDrawable(
                arrayOf<Drawable>(
                    buttonBackground,
                    ResourceUtil.getDrawable("video_play_speed_increase.svg")
                )
            )
        )
        // A padding of 10dp by 13dp inside the 40 by 46dp button leaves a 20 by 20dp area for the
        // layered background and icon.
        increaseButton.setPadding(
            DimenUtil.dpToPx(10f),
            DimenUtil.dpToPx(13f),
            DimenUtil.dpToPx(10f),
            DimenUtil.dpToPx(13f)
        )
        sliderLayout.addView(
            increaseButton, LinearLayout.LayoutParams(
                DimenUtil.dpToPx(40f), DimenUtil.dpToPx(46f)
            ).apply { gravity = Gravity.BOTTOM })

        // 最小倍率文字
        minSpeedView = TextSelectView(context).also {
            it.gravity = Gravity.CENTER
            // The minimum label is always SPEED_050, whatever the device supports.
            it.setText(PlaySpeed.SPEED_050.getValueStr())
            // showIndicator is still false here, so selecting only sets full alpha and draws no
            // dot.
            it.isSelected = true
        }
        sliderLayout.addView(
            minSpeedView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(46f)
            ).apply {
                gravity = Gravity.BOTTOM
                leftMargin = DimenUtil.dpToPx(2f)
                rightMargin = DimenUtil.dpToPx(2f)
            })

        // 滑动条
        speedSlider = FullPlaySpeedSliderView(context).also { it.setLevelChangedListener(levelChangeListener) }
        // Width 0 with weight 1 gives the slider all the row width left after the buttons and
        // labels.
        sliderLayout.addView(
            speedSlider, LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            ).apply {
                gravity = Gravity.BOTTOM
                bottomMargin = DimenUtil.dpToPx(14f)
            })

        // 最大倍率文字
        maxSpeedView = TextSelectView(context).also {
            it.gravity = Gravity.CENTER
            // The maximum label is capped: a device maximum below SPEED_500 is shown as itself,
            // and any maximum at or above it shows SPEED_500.
            val maxSpeed = VideoUtil.getMaxPlaySpeed()
            val target =
                if (maxSpeed < PlaySpeed.SPEED_500.value) PlaySpeed(
                    maxSpeed
                ) else PlaySpeed.SPEED_500
            it.setText(target.getValueStr())
            it.isSelected = true
        }
        sliderLayout.addView(
            maxSpeedView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(46f)
            ).apply {
                gravity = Gravity.BOTTOM
                leftMargin = DimenUtil.dpToPx(2f)
                rightMargin = DimenUtil.dpToPx(2f)
            })

        // 减按钮
        decreaseButton = object : AppCompatImageView(context) {
            override fun onTouchEvent(event: MotionEvent): Boolean {
                decreaseTouchDetector.handleTouch(event)
                return true
            }
        }
        decreaseButton.setImageDrawable(
            LayerDrawable(
                arrayOf<Drawable>(
                    buttonBackground,
                    ResourceUtil.getDrawable("video_play_speed_decrease.svg")
                )
            )
        )
        decreaseButton.setPadding(
            DimenUtil.dpToPx(10f),
            DimenUtil.dpToPx(13f),
            DimenUtil.dpToPx(10f),
            DimenUtil.dpToPx(13f)
        )
        sliderLayout.addView(
            decreaseButton, LinearLayout.LayoutParams(
                DimenUtil.dpToPx(40f), DimenUtil.dpToPx(46f)
            ).apply { gravity = Gravity.BOTTOM })
    }

    /**
     * 展示速度选择列表，vip_tip，固定倍率选择，自定义
     */
    fun showSpeedList(speed: PlaySpeed, isVideoEdit: Boolean, isVip: Boolean) {
        // Each call rebuilds the tip and preset rows from scratch and hides the slider row, but
        // syncs the slider level so a later showSliderPanel starts at this speed.
        speedStatData = PlaySpeedUtil.SpeedConstants()
        this.currentSpeed = speed

        speedLayout.visibility = VISIBLE
        speedLayout.removeAllViews()
        sliderLayout.visibility = GONE
        speedSlider.setLevel(PlaySpeedUtil.speedToStep(speed.value))

        // This cast requires the view to be created with an Activity context. Orientation chooses
        // both the preset set and the tip layout.
        val portrait = ScreenMetrics.helper.isScreenPortrait(context as Activity)

        // VIP show
        if (isVip) {
            // Old tip views are removed first so repeated calls do not stack duplicates.
            tipLayout.removeAllViews()
            vipTipView = TextView(context).also {
                // The tip text comes from PelreTo.getParam under this key, with the literal as
                // fallback.
                it.text = PelreTo.getParam(
                    "play_speed_payment_full_header_tips",
                    "开通SVIP，尊享3倍速、5倍速、自定义无极倍速播放"
                )
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
                it.setTextColor(-9879786)
            }
            GradientUtils.applyTextGradient(vipTipView!!, true)
            tipLayout.addView(
                vipTipView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimenUtil.dpToPx(16f)
                )
            )
            // The weight-1 spacer pushes the open entry to the right edge of the tip row.
            tipLayout.addView(
                View(context),
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            )
            openVipView = TextView(context).also{
                it.text = "立即开通"
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
                it.setTextColor(-9879786)
            }
            GradientUtils.applyTextGradient(openVipView!!, true)
            tipLayout.addView(
                openVipView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimenUtil.dpToPx(16f)
                )
            )
            // The open entry is hidden in portrait; updateVipTips below applies the same rule and
            // also moves an arrow onto the tip text.
            openVipView!!.visibility = if (portrait) GONE else VISIBLE
            // 添加右侧箭头
            val arrowDrawable: Drawable = ResourceUtil.getColoredDrawable("video_vip_enter_arrow.png", -9324, 320)
            // The arrow is 16dp wide and offset 1dp down, spanning 1dp to 16dp vertically.
            arrowDrawable.setBounds(0, DimenUtil.dpToPx(1f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f))
            openVipView!!.setCompoundDrawables(null, null, arrowDrawable, null)
            updateVipTips(portrait)
        }
        // A non-VIP call only hides the row, so tip views kept from an earlier VIP call stay
        // referenced.
        tipLayout.visibility = if (isVip) VISIBLE else GONE

        // 加载倍率列表
        val context = context
        // This is cleared together with speedLayout.removeAllViews above, so the list matches the
        // views on screen.
        speedViews.clear()

        // 根据最大播放速度，动态控制倍率选项
        val maxSpeed: Float = VideoUtil.getMaxPlaySpeed()
        val allSpeeds: Array<PlaySpeed>
        // A maximum at or above SPEED_500 gives 7 presets in portrait (no SPEED_080) or 8 in
        // landscape; at or above SPEED_300 gives 7 ending at SPEED_300; otherwise 5 ending at
        // SPEED_200.
        allSpeeds =
            if (maxSpeed >= PlaySpeed.SPEED_500.value) {
                if (portrait) {
                    arrayOf(
                        PlaySpeed.SPEED_100,
                        PlaySpeed.SPEED_120,
                        PlaySpeed.SPEED_150,
                        PlaySpeed.SPEED_200,
                        PlaySpeed.SPEED_250,
                        PlaySpeed.SPEED_300,
                        PlaySpeed.SPEED_500
                    )
                } else {
                    arrayOf(
                        PlaySpeed.SPEED_080,
                        PlaySpeed.SPEED_100,
                        PlaySpeed.SPEED_120,
                        PlaySpeed.SPEED_150,
                        PlaySpeed.SPEED_200,
                        PlaySpeed.SPEED_250,
                        PlaySpeed.SPEED_300,
                        PlaySpeed.SPEED_500
                    )
                }
            }  else if (maxSpeed >= PlaySpeed.SPEED_300.value) {
                arrayOf(
                    PlaySpeed.SPEED_080,
                    PlaySpeed.SPEED_100,
                    PlaySpeed.SPEED_120, PlaySpeed.SPEED_150,
                    PlaySpeed.SPEED_200,
                    PlaySpeed.SPEED_250,
                    PlaySpeed.SPEED_300
                )
            } else {
                arrayOf(
                    PlaySpeed.SPEED_080,
                    PlaySpeed.SPEED_100,
                    PlaySpeed.SPEED_120,
                    PlaySpeed.SPEED_150,
                    PlaySpeed.SPEED_200
                )
            }
        for (item in allSpeeds) {
            // Highlighting applies only in video edit mode, and only to presets that
            // PlaySpeedUtil.isCustomSpeed accepts; every preset gets an indicator dot.
            val highlighted = isVideoEdit && PlaySpeedUtil.isCustomSpeed(item)
            val view = TextSelectView(context)
            // The label uses the raw value.toString(), while the min, max and custom labels use
            // getValueStr().
            view.setText(item.value.toString())
            view.setStyle(highlighted, true)
            // The tag holds the PlaySpeed, which the selection loop below reads back.
            view.tag = item
            view.setOnClickListener { v: View? ->
                currentSpeed = item
                if (settingCallback != null) {
                    settingCallback!!.onSpeedClicked(currentSpeed)
                }
            }
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            params.gravity = Gravity.CENTER_VERTICAL
            speedLayout.addView(view, params)
            speedViews.add(view)
        }

        // 分隔挡板
        dividerView = View(context).apply {
            // The divider is a 0.5 by 20dp line between the presets and the custom entry.
            setBackgroundColor(0xB3EEEEEE.toInt())
        }
        speedLayout.addView(
            dividerView,
            LinearLayout.LayoutParams(DimenUtil.dpToPx(0.5f), DimenUtil.dpToPx(20f)).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dpToPx(10f)
            })

        // 自定义倍率按钮
        customSpeedView = TextSelectView(context).apply {
            // The custom entry is highlighted in video edit mode and never shows an indicator dot.
            setStyle(isVideoEdit, false)
        }
        speedLayout.addView(
            customSpeedView,
            LinearLayout.LayoutParams(DimenUtil.dpToPx(58f), ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dpToPx(10f)
            })
        customSpeedView!!.setOnClickListener { v: View? ->
            if (settingCallback != null) {
                settingCallback!!.onCustomClicked()
            }
        }

        if (speedViews.size > 0) {
            var inRange = false
            for (view in speedViews) {
                val itemSpeed = view.tag as PlaySpeed
                // Floats are compared exactly, so a speed whose value equals no preset leaves
                // inRange false and selects nothing in the row.
                val selected: Boolean = speed.value.equals(itemSpeed.value)
                inRange = inRange or selected
                view.isSelected = selected
            }
            // When a preset matches, the custom text is formatted with an empty string; otherwise
            // the current speed's text is added and the custom entry is selected.
            customSpeedView!!.setText(
                String.format(
                    ResourceUtil.getString(R.string.video_setting_itme_speed_custom),
                    if (inRange) "" else speed.getValueStr()
                )
            )
            customSpeedView!!.isSelected = !inRange
        }
    }

    /**
     * INVISIBLE keeps the preset row's 46dp in the card, so the card keeps its height behind the
     * overlaid slider row; the tip row is removed entirely.
     */
    fun showSliderPanel() {
        speedLayout.visibility = INVISIBLE
        tipLayout.visibility = GONE
        sliderLayout.visibility = VISIBLE
    }

    /**
     * In portrait the arrow goes on the tip text, the open entry is hidden and the left padding is
     * 14dp. In landscape the tip text loses its arrow, the open entry shows with its own arrow,
     * and the padding is 20dp.
     */
    fun updateVipTips(portrait: Boolean) {
        if (vipTipView != null) {
            val arrowDrawable: Drawable = ResourceUtil.getColoredDrawable(
                "video_vip_enter_arrow.png",
                -9324,
                320
            )
            arrowDrawable.setBounds(0, DimenUtil.dpToPx(1f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f))
            vipTipView!!.setCompoundDrawables(
                null, null, if (portrait) arrowDrawable
                else null, null
            )
        }
        if (openVipView != null) {
            openVipView!!.visibility = if (portrait) GONE else VISIBLE
        }
        if (tipLayout != null) {
            val leftPadding = if (portrait) 14f else 20f
            tipLayout.setPadding(DimenUtil.dpToPx(leftPadding), 0, DimenUtil.dpToPx(20f), 0)
        }
    }

    /**
     * 内置：可选择构件，下方小点指示+文字
     */
    private class TextSelectView
        (context: Context?) : LinearLayout(context) {
        private val label = TextView(context)
        private var highlighted = false
        private var showIndicator = false

        private fun createDotDrawable(color: Int): Drawable {
            // A corner radius of half the 4dp size makes the square drawable a round dot.
            val size = DimenUtil.dpToPx(4f)
            val drawable = GradientDrawable()
            drawable.setColor(color)
            drawable.cornerRadius = (size / 2).toFloat()
            drawable.setBounds(Rect(0, 0, size, size))
            return drawable
        }

        // Only stores the flags; they take effect on the next setSelected, so call this before
        // setting isSelected.
        fun setStyle(customSpeed: Boolean, showIndicator: Boolean) {
            highlighted = customSpeed
            this.showIndicator = showIndicator
        }

        override fun setSelected(selected: Boolean) {
            // Drawable slots are left, top, right, bottom. A transparent dot on top balances the
            // bottom dot, so the label stays centred whether or not the dot is drawn.
            val dotColor = if (highlighted) -0x2a495b else -0x1
            label.setCompoundDrawables(
                null,
                createDotDrawable(0), null,
                createDotDrawable(if (selected && showIndicator) dotColor else 0)
            )
            label.setCompoundDrawablePadding(DimenUtil.dpToPx(2f))
            // Gradient and alpha are applied in a posted task. Not selected and not highlighted
            // gives alpha 0.5; highlighted stays at 1 even when not selected.
            post { refreshAlpha(this, selected) }
        }

        fun setText(content: String?) {
            label.text = content
        }

        init {
            gravity = Gravity.CENTER
            label.apply {
                isSingleLine = true
                gravity = Gravity.CENTER
                setTextColor(-0x1)
                typeface = Typeface.DEFAULT_BOLD
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
            }
            addView(label)
        }

        companion object {
            private fun refreshAlpha(view: TextSelectView, selected: Boolean) {
                GradientUtils.applyTextGradient(view.label, view.highlighted)
                view.alpha = if (selected || view.highlighted) 1f else 0.5f
            }
        }
    }

    /**
     * 内置：控制长按增加/减少按钮
     */
    private class LongPressDetector
        (private val listener: PressListener?) {
        // 记录按下时间
        private var downTime: Long = 0

        // 防误触，防抖动检测
        private var downX = 0f
        private var downY = 0f
        // Becomes true once the finger moves more than 20 px; after that, UP or CANCEL does
        // nothing.
        private var cancelled = false

        // 1：单击；2：长按开始；3：长按重复；4：松开
        private val handler: Handler = object : Handler() {
            // Codes 2 and 3 each do one step and queue code 3 after 400 ms, so a held button steps
            // every 400 ms until the queue is cleared.
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    listener?.onPressRepeat()
                } else if (msg.what == 2) {
                    listener?.onPressRepeat()
                    sendEmptyMessageDelayed(3, 400)
                } else if (msg.what == 3) {
                    listener?.onPressRepeat()
                    sendEmptyMessageDelayed(3, 400)
                } else if (msg.what == 4) {
                    listener?.onPressRelease()
                }
            }
        }

        fun handleTouch(event: MotionEvent) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Clears any repeats or messages still pending from the previous gesture.
                    handler.removeCallbacksAndMessages(null)
                    cancelled = false
                    downTime = System.currentTimeMillis()
                    // With, for example, a 500 ms system timeout, holding steps at 500, 900, 1300
                    // ms and so on.
                    handler.sendEmptyMessageDelayed(
                        2,
                        ViewConfiguration.getLongPressTimeout().toLong()
                    )
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs((downX - event.x).toDouble())
                    val dy = abs((downY - event.y).toDouble())
                    // The distance is in event pixels. For example, dx 12 and dy 16 gives exactly
                    // 20, which does not cancel. Cancelling drops pending repeats and sends one
                    // release.
                    if (!cancelled && sqrt(dx * dx + dy * dy) > 20) {
                        cancelled = true
                        handler.removeCallbacksAndMessages(null)
                        handler.sendEmptyMessage(4)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // The release was already sent when the gesture was cancelled, so returning
                    // here avoids a second one.
                    if (cancelled) return
                    handler.removeCallbacksAndMessages(null)
                    // A press shorter than the timeout gets exactly one step from code 1; a longer
                    // press already stepped through codes 2 and 3. CANCEL is treated like UP here,
                    // and code 4 follows either way.
                    if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                        handler.sendEmptyMessage(1)
                    }
                    handler.sendEmptyMessage(4)
                }
            }
        }

        interface PressListener {
            fun onPressRepeat()
            fun onPressRelease()
        }
    }
}
