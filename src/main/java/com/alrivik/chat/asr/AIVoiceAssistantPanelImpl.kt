/*
 * Builds a voice-input panel from two 210 dp layers stacked in a FrameLayout. The back layer is a
 * column whose 90 dp top spacer holds a fading gradient above a solid lower spacer. The front
 * layer is a RelativeLayout anchored to a 54 dp action bar at the bottom; the wave view and a
 * hidden retry label both cover the bar, the tip text sits above it and the single-line result
 * text sits above the tip. Callers use onRecordStart and onHide to run the wave, setVolume to feed
 * it, and showTipView, setCancelState and setDefaultViewState to switch between wave and retry
 * label. setColors stores colors that those later state methods reuse.
 */
package com.alrivik.chat.asr

import android.content.Context
import android.graphics.Color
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
import com.alrivik.chat.qk_export.WelleVex2CollapseClickListener as AIVoiceAssistantPanel
import app.chat.core.TipView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil
import app.runnable.AiVoiceAssistantState
import app.runnable.ForwardingCallback

class AIVoiceAssistantPanelImpl(context: Context) : FrameLayout(context), AIVoiceAssistantPanel {
    private val cornerRadius = DimenUtil.dpToPxInt(16f)
    private var topSpacer: View? = null
    private var bottomSpacer: View? = null
    private var actionArea: View? = null
    private var waveView: AISpeechWaveView? = null
    private var retryText: TextView? = null
    private var tipText: TextView? = null

    private var resultText: TextView? = null

    /**
     * These defaults are overwritten by setColors. setDefaultViewState and setCancelState read the
     * stored values, so calling setColors first makes both methods follow the theme.
     */
    private var normalTextColor = ResourceUtil.getColor("text_grey1")
    private var warningColor = ResourceUtil.getColor("Warning_Red")
    private var buttonColor = ResourceUtil.getColor("button_blue")
    private var cancelStrokeColor = ResourceUtil.getColor("Warning_Red")

    /**
     * This stays null until setCustomOnClickListener is called, and while it is null, taps on the
     * wave or the retry label do nothing.
     */
    private var customOnClickListener: TipView.CustomClickListener? = null

    init {
        val panelHeight = DimenUtil.dpToPxInt(210f)
        val relativeLayoutMarginTop = DimenUtil.dpToPxInt(90f)

        //up of screen
        val topListLayout = LinearLayout(context)
        topListLayout.orientation = LinearLayout.VERTICAL
        topSpacer = View(context)
        topListLayout.addView(topSpacer, LinearLayout.LayoutParams(-1, relativeLayoutMarginTop))
        bottomSpacer = View(context)
        // A height of 0 with weight 1 gives this spacer whatever the 90 dp top spacer leaves of
        // the 210 dp column, which is 120 dp.
        topListLayout.addView(bottomSpacer, LinearLayout.LayoutParams(-1, 0).apply { weight = 1f })
        addView(topListLayout, LayoutParams(-1, panelHeight))

        //bottom of screen
        val relativeLayout = RelativeLayout(context)
        val blockMarginLeft = DimenUtil.dpToPxInt(16f)
        val blockMarginRight = DimenUtil.dpToPxInt(16f)
        val blockHeight = DimenUtil.dpToPxInt(54f)
        val normalMarginBottom = ResourceUtil.getDimension(R.dimen.search_address_bar_padding_top).toInt()
        // The generated id lets the wave view, retry label and tip text position themselves
        // against this bar through RelativeLayout rules.
        actionArea = View(context).apply { id = generateViewId() }
        relativeLayout.addView(actionArea, RelativeLayout.LayoutParams(-1, blockHeight).apply {
            leftMargin = blockMarginLeft
            rightMargin = blockMarginRight
            bottomMargin = normalMarginBottom
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })
        waveView = AISpeechWaveView(context).apply { id = generateViewId() }
        relativeLayout.addView(waveView, RelativeLayout.LayoutParams(-1, blockHeight).apply {
            bottomMargin = normalMarginBottom
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Matching left and right edges, the same height and the same bottom margin make the
            // wave overlay the action bar exactly.
            addRule(RelativeLayout.ALIGN_LEFT, actionArea!!.id)
            addRule(RelativeLayout.ALIGN_RIGHT, actionArea!!.id)
        })
        retryText = TextView(context).apply {
            visibility = GONE
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f))
            setTypeface(Typeface.DEFAULT_BOLD)
            gravity = Gravity.CENTER
        }
        // Aligning all four edges to the action bar lets the retry label take the wave's place
        // when showTipView swaps them.
        relativeLayout.addView(retryText, RelativeLayout.LayoutParams(-1, -1).apply {
            addRule(RelativeLayout.ALIGN_LEFT, actionArea!!.id)
            addRule(RelativeLayout.ALIGN_RIGHT, actionArea!!.id)
            addRule(RelativeLayout.ALIGN_TOP, actionArea!!.id)
            addRule(RelativeLayout.ALIGN_BOTTOM, actionArea!!.id)
        })
        tipText = TextView(context).apply { id = generateViewId() }
        tipText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13f))
        tipText!!.setTypeface(Typeface.DEFAULT_BOLD)
        relativeLayout.addView(tipText, RelativeLayout.LayoutParams(-2, -2).apply {
            bottomMargin = DimenUtil.dpToPxInt(15f)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ABOVE, actionArea!!.id)
        })

        //临时文本
        val recognizeResultHorizontalMargin = DimenUtil.dpToPxInt(34f)
        resultText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f))
            // The text is kept to one line and truncated at the start, so long recognition results
            // keep their latest words visible.
            setEllipsize(TextUtils.TruncateAt.START)
            setSingleLine()
            setTypeface(Typeface.DEFAULT_BOLD)
            setVisibility(GONE)
        }
        relativeLayout.addView(
            resultText, RelativeLayout.LayoutParams(-2, -2).apply {
                topMargin = DimenUtil.dpToPxInt(95f)
                leftMargin = recognizeResultHorizontalMargin
                rightMargin = recognizeResultHorizontalMargin
                bottomMargin = DimenUtil.dpToPxInt(15f)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ABOVE, tipText!!.id)
            }
        )

        addView(relativeLayout, LayoutParams(-1, panelHeight))

        // The cast requires the listener to also be a ForwardingCallback; any other
        // CustomClickListener makes the cast throw when tapped.
        waveView!!.setOnClickListener {
            if (customOnClickListener != null) {
                AiVoiceAssistantState.retryAfterNotRecognized((customOnClickListener as ForwardingCallback).state)
            }
        }
        retryText!!.setOnClickListener {
            if (customOnClickListener != null) {
                AiVoiceAssistantState.retryAfterNotRecognized((customOnClickListener as ForwardingCallback).state)
            }
        }
    }

    /**
     * This only swaps visibility, so the wave's refresh loop keeps running until onHide stops it.
     */
    override fun showTipView() {
        waveView?.visibility = GONE
        retryText?.visibility = VISIBLE
        retryText?.text = ResourceUtil.getText(R.string.text_touch_to_retry)
    }

    override fun onHide() {
        waveView?.stopAnimation()
    }

    override fun onRecordStart() {
        waveView?.startAnimation()
    }

    override fun setResultText(result: String?) {
        resultText?.text = result
        // Null and empty strings both hide the label.
        resultText?.visibility = if (result.isNullOrEmpty()) GONE else VISIBLE
    }

    override fun setCancelState(isCancelMode: Boolean) {
        if (isCancelMode) {
            tipText?.text = ResourceUtil.getText(R.string.text_release_to_cancel)
            tipText?.setTextColor(warningColor)
            // All four corners use the same 16 dp radius, and the fill comes from
            // cancelStrokeColor, which setColors always resets to Warning_Red.
            actionArea?.setBackground(ResourceUtil.getRoundRect(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cancelStrokeColor))
        } else {
            // Leaving cancel mode always restores the tip chosen for isAutoRecognize = false,
            // along with the wave and the buttonColor background.
            setDefaultViewState(false)
        }
    }

    override fun setColors(panelColor: Int?, pageBackground: Int?, textColor: Int?, warningTextColor: Int?) {
        waveView?.setBarColor(ResourceUtil.getColor("White_Constant"))
        warningColor = warningTextColor ?: ResourceUtil.getColor("Warning_Red")
        cancelStrokeColor = ResourceUtil.getColor("Warning_Red")


        // pageBackground takes precedence over panelColor, which takes precedence over the
        // onpage_bg_white resource. For example, passing only panelColor = red gives a red
        // gradient from alpha 0 at the top to alpha 1 at the bottom, followed by a solid red lower
        // spacer.
        val backgroundColors = when {
            pageBackground != null -> {
                intArrayOf(
                    ResourceUtil.getAlphaColor(pageBackground, 0.0f),
                    ResourceUtil.getAlphaColor(pageBackground, 1.0f)
                )
            }
            panelColor != null -> {
                intArrayOf(
                    ResourceUtil.getAlphaColor(panelColor, 0.0f),
                    ResourceUtil.getAlphaColor(panelColor, 1.0f)
                )
            }
            else -> {
                intArrayOf(
                    ResourceUtil.getAlphaColorByName("onpage_bg_white", 0.0f),
                    ResourceUtil.getAlphaColorByName("onpage_bg_white", 1.0f)
                )
            }
        }

        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, backgroundColors)
        topSpacer?.background = drawable

        // A non-null textColor becomes the button fill; otherwise the fill is 35% white on a
        // colored panel, or button_blue when there is none.
        buttonColor = textColor ?: when {
            panelColor != null ->  ResourceUtil.getAlphaColor(Color.WHITE, 0.35f)
            else -> ResourceUtil.getColor("button_blue")
        }

        if (panelColor != null) {
            normalTextColor = Color.WHITE
            waveView?.setBarColor(Color.WHITE)

            tipText?.setTextColor(normalTextColor)
            resultText?.setTextColor(Color.WHITE)

            actionArea?.background = ResourceUtil.getRoundRect(cornerRadius, cornerRadius, cornerRadius, cornerRadius, buttonColor)
            retryText?.setTextColor(Color.WHITE)

            bottomSpacer?.setBackgroundColor(panelColor)
        } else {
            normalTextColor = ResourceUtil.getColor("text_grey1")
            tipText?.setTextColor(normalTextColor)
            resultText?.setTextColor(ResourceUtil.getColor("quark_blue"))

            // Here the bar is painted with button_blue directly, so a textColor passed without
            // panelColor only shows after the next setDefaultViewState, which uses buttonColor.
            actionArea?.background = ResourceUtil.getRoundRect(cornerRadius, cornerRadius, cornerRadius, cornerRadius, ResourceUtil.getColor("button_blue"))
            retryText?.setTextColor(ResourceUtil.getColor("White_Constant"))

            bottomSpacer?.setBackgroundColor(ResourceUtil.getColor("onpage_bg_white"))
        }
    }

    override fun setVolume(decibel: Float) {
        // The value is passed on unscaled, so readings under the wave view's 0.4 threshold draw
        // flat bars.
        waveView?.setAmplitude(decibel)
    }

    override val view: View get() {
        return this
    }

    override fun setCustomOnClickListener(customOnClickListener: TipView.CustomClickListener?) {
        this.customOnClickListener = customOnClickListener
    }

    override fun setDefaultViewState(isAutoRecognize: Boolean) {
        tipText?.setTextColor(normalTextColor)
        // isAutoRecognize picks the tip string. This call also undoes showTipView and
        // setCancelState by showing the wave again, hiding the retry label and repainting the bar
        // with buttonColor.
        tipText?.text = ResourceUtil.getText(if (isAutoRecognize) R.string.text_touch_empty_area_cancel else R.string.text_release_search_move_up_cancel)
        waveView?.visibility = VISIBLE
        retryText?.visibility = GONE
        actionArea?.setBackground(ResourceUtil.getRoundRect(cornerRadius, cornerRadius, cornerRadius, cornerRadius, buttonColor))
    }

    override fun setTipViewText(text: String) {
        // Text set here lasts until setDefaultViewState or setCancelState replaces it.
        tipText?.text = text
    }
}
