/*
 * Press-and-hold voice button: a FrameLayout wrapping a ShadowLayout that holds the prompt text.
 * The touch handler runs a small state machine. Down resets the cancel flag and listener, records
 * the start Y and vibrates. Move flips isCancelState when the finger rises past slideThreshold and
 * reports each flip. Up vibrates and then sends a release or a cancel message, and a system cancel
 * always sends cancel. Results leave only through EventDispatcher messages, and the address bar's
 * layer has its touch delegation switched off from down until up or cancel.
 */
package com.alrivik.feature.searchpage.searchbar

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import app.context2.AppContextHolder
import message.EventDispatcher
import message.MessageIds
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.searchweb.window.WebPageLayer
import com.alrivik.feature.webwindow.addressbar.AddressBar
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout

class EvoVoiceView @JvmOverloads constructor(
    context: Context, backgroundRadiusDp: Int,
    private val hintText: String = ""
) : FrameLayout(context) {
    private var touchStartY = 0f
    private val shadowLayout: ShadowLayout
    val textView: TextView
    /**
     * The upward travel needed to enter the cancel state. If this works out to 100 px, moving from
     * y=300 to y=180 (120 px up) cancels, and coming back to y=220 (80 px up) leaves the cancel
     * state again.
     */
    private val slideThreshold = ResourceUtil.dpToPx(50f) // 上滑50dp触发取消
    /**
     * Decides at ACTION_UP whether the release or the cancel message is sent.
     */
    private var isCancelState = false
    private var evoVoiceListener: SearchBarListener? = null
    /**
     * Used only to reach its parent layer; while null, the delegation toggle does nothing.
     */
    private var addressBar: AddressBar? = null

    init {
        shadowLayout = ShadowLayout(context)
        shadowLayout.setCornerRadius(backgroundRadiusDp)
        shadowLayout.setShadowRadius(DimenUtil.dpToPx(10f))

        textView = TextView(context)
        textView.text = ResourceUtil.getString(R.string.text_press_and_hold_to_speak)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
        textView.gravity = Gravity.CENTER
        textView.setTypeface(null, Typeface.BOLD)

        shadowLayout.addView(textView)

        addView(shadowLayout)

        applyTheme()
    }

    /**
     * The parent is checked against two distinct WebPageLayer classes, from the searchweb and
     * webwindow packages; any other parent leaves dispatch as it is.
     */
    private fun setEnableSourceDelegateDispatchTouchEvent(enable: Boolean) {
        addressBar?.run {
            val layer = parent
            if (layer is WebPageLayer) {
                layer.setEnableSourceDelegateDispatchTouchEvent(enable)
            } else if (layer is com.alrivik.feature.webwindow.WebPageLayer) {
                layer.setEnableSourceDelegateDispatchTouchEvent(enable)
            }
        }
    }

    fun applyTheme() {
        // A non-empty hintText is used as a color resource name for the text, not as text to
        // display; an empty one falls back to Text_Black.
        if (TextUtils.isEmpty(hintText)) {
            textView.setTextColor(ResourceUtil.getColor("Text_Black"))
        } else {
            textView.setTextColor(ResourceUtil.getColor(hintText))
        }
        shadowLayout.setShadowColor(ResourceUtil.getColor("evo_voice_view_shadow_color"))
        shadowLayout.setLayoutBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White1"))
    }

    /**
     * Ticks with a predefined effect on API 29+, a 20 ms one-shot at amplitude 50 on API 26+, or a
     * plain 20 ms before that. It then posts the new cancel state as the message object. Vibration
     * errors are swallowed, so the message is still sent.
     */
    fun onSlideCancelChanged(isCancel: Boolean) {
        try {
            val context = AppContextHolder.getContext()
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                    vibrator.vibrate(effect)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50))
                } else {
                    vibrator.vibrate(20)
                }
            }
        } catch (e: Exception) {
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EVO_VOICE_CANCEL_STATE_CHANGED, 0, 0, isCancel)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        evoVoiceListener?.onDetachedFromWindow()
    }

    /**
     * Returns true for every event so this view keeps the rest of the gesture. action is not
     * masked, so a second finger's pointer events match no branch.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                setEnableSourceDelegateDispatchTouchEvent(false)
                isCancelState = false
                touchStartY = event.y
                evoVoiceListener?.onReset()
                try {
                    val context = AppContextHolder.getContext()
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (vibrator.hasVibrator()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                            vibrator.vibrate(effect)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(20, 50))
                        } else {
                            vibrator.vibrate(20)
                        }
                    }
                } catch (e: Exception) {
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // 根据移动距离更新状态
                if (touchStartY - event.y > slideThreshold) {
                    // Only a change of state calls onSlideCancelChanged, so crossing the threshold
                    // gives one tick and one message, not one per move event.
                    if (!isCancelState) {
                        onSlideCancelChanged(true)
                    }
                    isCancelState = true
                } else {
                    if (isCancelState) {
                        onSlideCancelChanged(false)
                    }
                    isCancelState = false
                }
            }

            MotionEvent.ACTION_UP -> {
                try {
                    val context = AppContextHolder.getContext()
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (vibrator.hasVibrator()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                            vibrator.vibrate(effect)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(20, 50))
                        } else {
                            vibrator.vibrate(20)
                        }
                    }
                } catch (e: Exception) {
                }
                // A plain tap never crosses the threshold, so isCancelState stays false from DOWN
                // and a release message with arg 1 is sent.
                if (!isCancelState) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EVO_VOICE_RELEASE, 1)
                    setEnableSourceDelegateDispatchTouchEvent(true)
                } else {
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EVO_VOICE_CANCEL)
                    setEnableSourceDelegateDispatchTouchEvent(true)
                }
            }

            // This branch ignores isCancelState and always sends cancel.
            MotionEvent.ACTION_CANCEL -> {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EVO_VOICE_CANCEL)
                setEnableSourceDelegateDispatchTouchEvent(true)
            }
        }
        return true
    }

    fun setAddressBar(addressBar: AddressBar?) {
        this.addressBar = addressBar
    }

    fun setEvoVoiceButtonListener(evoVoiceListener: SearchBarListener?) {
        this.evoVoiceListener = evoVoiceListener
    }

    fun setShadowLayoutVisibility(visibility: Int) {
        val shadowLayout: ShadowLayout = shadowLayout
        if (shadowLayout == null) return
        shadowLayout.visibility = visibility
        // With GONE, the text moves out of the shadow layer onto this view so the prompt stays
        // visible, and indexOfChild stops a second add. Other visibilities do not move the text
        // back.
        if (visibility == GONE) {
            // 阴影层隐藏时，把文字移到自身上显示
            shadowLayout.removeView(textView)
            if (indexOfChild(textView) == -1) {
                addView(textView)
            }
        }
    }
}
