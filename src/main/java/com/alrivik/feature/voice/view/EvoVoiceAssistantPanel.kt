/*
 * Builds the bottom voice-input panel in code. A bottom-aligned vertical container provides a
 * fading background. A 250 dp RelativeLayout, added after it, stacks a rounded button, the speech
 * wave drawn over that button, a retry label laid over it, a hint line and an optional single-line
 * live transcript. EvoVoiceSearchConfigHelper decides whether the transcript area is shown at
 * creation, and setRealTimeResultViewVisibility later resizes the same views. The state methods
 * recolour and swap these views, and taps on the wave or the retry label both reach the single
 * PanelActionListener.
 */
package com.alrivik.feature.voice.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.ui.resource.ResourceUtil

class EvoVoiceAssistantPanel(context: Context) : FrameLayout(context) {
    private var speechWaveView: EvoSpeechWaveView? = null
    /**
     * This is only the rounded background shape. The wave and the retry label are laid out on its
     * bounds, and they are the views that receive taps.
     */
    private var retryButtonView: View? = null
    private var retryTextView: TextView? = null
    private var tipTextView: TextView? = null
    private var realTimeTextView: TextView? = null
    private var container: LinearLayout? = null
    private var spaceView: View? = null
    private var realTimeResultView: View? = null

    private var listener: PanelActionListener? = null

    init {
        // This one setting decides the heights of the gradient strip and the background container,
        // and whether realTimeTextView starts out visible.
        val hasRealTimeEnabled = EvoVoiceSearchConfigHelper.isRealTimeContentDisplayed();


        // Fixed height of the RelativeLayout that holds the controls; the real-time setting does
        // not change it.
        val height = DimenUtil.dpToPxInt(250f)
        val containerView = this

        container = LinearLayout(context)
        container?.orientation = LinearLayout.VERTICAL

        // Gradient strip at the top of the background. It is taller (110 dp instead of 90 dp) when
        // the transcript is shown.
        val searchResultContainerHeight = if (hasRealTimeEnabled) {
            DimenUtil.dpToPxInt(110f)
        } else {
            DimenUtil.dpToPxInt(90f)
        }

        realTimeResultView = View(context)
        val resultParams = LinearLayout.LayoutParams(-1, searchResultContainerHeight)
        container?.addView(realTimeResultView, resultParams)

        spaceView = View(context)
        // Zero height with weight 1 makes spaceView fill what the container leaves below the
        // strip: 250 - 110 = 140 dp, or 210 - 90 = 120 dp. applyTheme paints this area a solid
        // colour.
        val spaceParams = LinearLayout.LayoutParams(-1, 0)
        spaceParams.weight = 1f
        container?.addView(spaceView, spaceParams)


        val containerHeight = if (hasRealTimeEnabled) {
            DimenUtil.dpToPxInt(250f)
        } else {
            DimenUtil.dpToPxInt(210f)
        }

        val frameParams = LayoutParams(-1, containerHeight)
        // Bottom gravity anchors the background to the bottom of the panel, so the gradient fades
        // in above the controls.
        frameParams.gravity = Gravity.BOTTOM
        containerView.addView(container, frameParams)

        // The margins and height reuse the address-bar dimensions, so the button fills the same
        // box as the address bar's edit field.
        val addressBarEdittextMarginLeft = ResourceUtil.getDimension(R.dimen.search_address_bar_edittext_margin_left).toInt()
        val addressBarEdittextMarginRight = ResourceUtil.getDimension(R.dimen.search_address_bar_edittext_margin_right).toInt()
        val addressBarHeight = ResourceUtil.getDimension(R.dimen.search_address_bar_url_edittext_height).toInt()
        val addressBarMarginBottom = ResourceUtil.getDimension(R.dimen.search_address_bar_padding_top).toInt()

        val relativeLayout = RelativeLayout(context)

        retryButtonView = View(context)
        retryButtonView?.setId(View.generateViewId())


        val layoutParams = RelativeLayout.LayoutParams(-1, addressBarHeight)
        layoutParams.leftMargin = addressBarEdittextMarginLeft
        layoutParams.rightMargin = addressBarEdittextMarginRight
        layoutParams.bottomMargin = addressBarMarginBottom
        layoutParams.addRule(12)  //ALIGN_PARENT_BOTTOM


        relativeLayout.addView(retryButtonView, layoutParams)

        val layoutParams3 = RelativeLayout.LayoutParams(-1, addressBarHeight)
        layoutParams3.bottomMargin = addressBarMarginBottom
        layoutParams3.addRule(12) //ALIGN_PARENT_BOTTOM
        // Rules 5 and 7 are ALIGN_LEFT and ALIGN_RIGHT. Together with the same height and bottom
        // margin, they make the wave cover the button exactly.
        layoutParams3.addRule(5, retryButtonView!!.id)
        layoutParams3.addRule(7, retryButtonView!!.id)

        speechWaveView = EvoSpeechWaveView(context)
        speechWaveView?.setId(View.generateViewId())
        relativeLayout.addView(speechWaveView, layoutParams3)

        // Rules 5 to 8 align all four edges to the button, so the retry label covers it whenever
        // it is visible.
        var layoutParams4 = RelativeLayout.LayoutParams(-1, -1)
        layoutParams4.addRule(5, retryButtonView!!.id)
        layoutParams4.addRule(7, retryButtonView!!.id)
        layoutParams4.addRule(6, retryButtonView!!.id)
        layoutParams4.addRule(8, retryButtonView!!.id)

        retryTextView = TextView(context)
        retryTextView?.setVisibility(View.GONE)
        // Unit 0 is COMPLEX_UNIT_PX, which matches the pixel value from convertDipToPixels.
        // Gravity 17 centres the text.
        retryTextView?.setTextSize(0, ResourceUtil.convertDipToPixels(14f).toFloat())
        retryTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        retryTextView?.setGravity(17)
        relativeLayout.addView(
            retryTextView,
            layoutParams4
        )
        // -2 is WRAP_CONTENT. Rule 14 centres the hint horizontally, and rule 2 places it above
        // the button with a 20 dp gap.
        val otherParams = RelativeLayout.LayoutParams(-2, -2)
        otherParams?.bottomMargin = DimenUtil.dpToPxInt(20f)
        otherParams?.addRule(14)
        otherParams?.addRule(2, retryButtonView?.id as Int)
        tipTextView = TextView(context)
        tipTextView?.setId(View.generateViewId())
        tipTextView?.setTextSize(0, ResourceUtil.convertDipToPixels(13f).toFloat())
        tipTextView?.setTypeface(Typeface.DEFAULT_BOLD)

        relativeLayout.addView(
            tipTextView,
            otherParams
        )

        val textRealTImeMargin = DimenUtil.dpToPxInt(34f)
        val realTimeParams = RelativeLayout.LayoutParams(-2, -2).apply {
            topMargin = DimenUtil.dpToPxInt(95f)
            leftMargin = textRealTImeMargin
            rightMargin = textRealTImeMargin
            bottomMargin = DimenUtil.dpToPxInt(15f)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Places the transcript above the hint. This rule depends on tipTextView having been
            // given a generated id earlier.
            addRule(RelativeLayout.ABOVE, tipTextView!!.getId())
        }
        realTimeTextView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,  ResourceUtil.convertDipToPixels(14f).toFloat())
            // Truncating at the start keeps the newest end of a long transcript visible on its
            // single line.
            ellipsize = TextUtils.TruncateAt.START
            isSingleLine = true
            setTypeface(Typeface.DEFAULT_BOLD)
        }

        if (!hasRealTimeEnabled) {
            realTimeTextView?.visibility = View.GONE
        }

        relativeLayout.addView(realTimeTextView, realTimeParams)


        // Added after container, so it draws on top of the background views.
        val relativeLayoutParams = LayoutParams(-1, height)
        containerView.addView(relativeLayout, relativeLayoutParams)

        // The wave and the retry label both forward taps to listener. The button view itself has
        // no click handler.
        speechWaveView?.setOnClickListener { v ->
            onWaveClick(v)
        }

        retryTextView?.setOnClickListener { v ->
            onRetryClick(v)
        }

        applyTheme()
    }

    //控件适配
    fun applyTheme() {
        // Reads every colour from ResourceUtil again on each call, so calling this after init
        // re-applies the idle appearance.
        tipTextView?.setTextColor(ResourceUtil.getColor("text_grey1"))
        realTimeTextView?.setTextColor(ResourceUtil.getColor("quark_blue"))
        retryButtonView?.let {
            val radius = DimenUtil.dpToPxInt(14f)
            val drawable = ResourceUtil.createRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("button_blue")
            )
            it.setBackground(drawable)
        }
        // The gradient runs from transparent to opaque in the same colour that spaceView uses, so
        // the strip blends into the solid area below it.
        val colors = intArrayOf(
            ResourceUtil.getColorWithAlpha("onpage_bg_white", 0.0f),
            ResourceUtil.getColorWithAlpha("onpage_bg_white", 1.0f)
        )
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        retryTextView?.setTextColor(ResourceUtil.getColor("White_Constant"))
        realTimeResultView?.setBackground(gradientDrawable)
        spaceView?.setBackgroundColor(ResourceUtil.getColor("onpage_bg_white"))
    }


    //开始动画
    fun startWaveAnimation() {
        speechWaveView?.start()
    }

    //停止动画
    fun stopWaveAnimation() {
        speechWaveView?.stop()
    }


    //重试模式
    fun showRetryState() {
        // Swaps the wave for the retry label. setDefaultViewState reverses this swap.
        speechWaveView?.setVisibility(GONE)
        retryTextView?.setVisibility(VISIBLE)
        retryTextView?.setText(ResourceUtil.getString(R.string.text_touch_to_retry))
    }

    //设置实时数据
    fun setRealTimeText(text: String) {
        realTimeTextView?.text = text

    }

    //设置音频波动
    fun setWaveAmplitude(amplitude: Float) {
        speechWaveView?.setAmplitude(amplitude)
    }

    //设置取消模式
    fun setCancelState(isCanceled: Boolean) {
        // true shows the cancel hint and turns the button red. false delegates to
        // setDefaultViewState(false), which also shows the wave again and hides the retry label.
        if (isCanceled) {
            tipTextView?.setText(ResourceUtil.getString(R.string.text_release_to_cancel))
            tipTextView?.setTextColor(ResourceUtil.getColor("Warning_Red"))
            retryButtonView?.let {
                val radius = DimenUtil.dpToPxInt(14f)
                it.setBackground(
                    ResourceUtil.createRoundRectDrawable(
                        radius,
                        radius,
                        radius,
                        radius,
                        ResourceUtil.getColor("Warning_Red")
                    )
                )
            }
        } else {
            setDefaultViewState(false)
        }
    }


    //重置状态
    fun setDefaultViewState(isAutoRecognize: Boolean) {
        tipTextView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        // isAutoRecognize chooses between two hint strings; the grey text colour and blue button
        // are the same in both cases.
        val textResId = if (isAutoRecognize) {
            R.string.text_touch_empty_area_cancel
        } else {
            R.string.text_release_search_move_up_cancel
        }
        tipTextView?.setText(ResourceUtil.getString(textResId))


        speechWaveView?.setVisibility(VISIBLE)
        retryTextView?.setVisibility(GONE)

        retryButtonView?.let {
            val radius = DimenUtil.dpToPxInt(14f)
            val drawable = ResourceUtil.createRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("button_blue")
            )
            it.setBackground(drawable)
        }
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it, because the parameter type
     * differs. Passing null stops taps from reaching any action.
     */
    fun setOnClickListener(listener: PanelActionListener?) {
        this.listener = listener
    }

    /**
     * Uses the same sizes as init: 110 dp and 250 dp when visible, 90 dp and 210 dp when hidden.
     * Only the height fields of the existing layout params are changed.
     */
    fun setRealTimeResultViewVisibility(visible: Boolean) {
        realTimeTextView?.visibility = if (visible) View.VISIBLE else View.GONE
        val resultParams = realTimeResultView?.layoutParams
        resultParams?.height = if (visible) {
            DimenUtil.dpToPxInt(110f)
        } else {
            DimenUtil.dpToPxInt(90f)
        }
        val containerParams = container?.layoutParams
        containerParams?.height = if (visible) {
            DimenUtil.dpToPxInt(250f)
        } else {
            DimenUtil.dpToPxInt(210f)
        }
    }

    fun setTipViewText(text: String) {
        tipTextView?.text = text
    }

    /**
     * One callback serves both the wave tap and the retry-label tap, and it carries no argument
     * saying which one was tapped.
     */
    interface PanelActionListener {
        fun onAction()
    }

    private fun onWaveClick(view: View) {
        listener?.onAction()
    }

    private fun onRetryClick(view: View) {
        listener?.onAction()
    }
}
