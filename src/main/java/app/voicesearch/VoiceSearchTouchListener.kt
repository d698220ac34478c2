/*
 * Handles touches on a voice-search control that press-to-talk and slide-up-to-cancel. The
 * listener acts only while active, and active is switched on from outside through setActive. While
 * active, touch dispatch to the enclosing web page layer is blocked. Moving the finger more than
 * the threshold above the press point and back sends slide messages with a vibration. Release then
 * sends either a click or a cancel message, re-enables dispatch and deactivates. onTouch returns
 * the active flag, so events are consumed only while active.
 */
package app.voicesearch

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.searchpage.searchbar.SearchBarListener
import com.alrivik.feature.searchweb.window.WebPageLayer
import com.alrivik.feature.webwindow.addressbar.AddressBar
import com.alrivik.ui.resource.ResourceUtil
import app.context2.AppContextHolder
import message.EventDispatcher
import message.MessageIds

open class VoiceSearchTouchListener : View.OnTouchListener {

    /**
     * Its parent view is used to find the web page layer whose touch dispatch is toggled.
     */
    private var addressBar: AddressBar? = null
    private var searchBar: SearchBarListener? = null

    /**
     * True while the finger is currently more than threshold above startY; it is reset on each
     * press.
     */
    private var thresholdReached = false
    private var active = false

    /**
     * Y of the last ACTION_DOWN, the reference for the slide distance.
     */
    private var startY = 0f
    /**
     * 50 dp converted to pixels, so the slide distance needed scales with screen density.
     */
    private val threshold = ResourceUtil.dpToPx(50f)

    /**
     * The parent may be either of two WebPageLayer classes with the same method; with no address
     * bar or any other parent this does nothing.
     */
    private fun setWebPageDispatchEnabled(enable: Boolean) {
        val layer: Any? = addressBar?.parent
        if (layer != null) {
            if (layer is WebPageLayer) {
                layer.setEnableSourceDelegateDispatchTouchEvent(enable)
            } else if (layer is com.alrivik.feature.webwindow.WebPageLayer) {
                layer.setEnableSourceDelegateDispatchTouchEvent(enable)
            }
        }
    }

    /**
     * Called on every ACTION_DOWN, whether or not the listener is active; it is empty here so
     * subclasses can react to a press.
     */
    open fun onPressStart() {
    }

    open fun setAddressBar(addressBar: AddressBar) {
        this.addressBar = addressBar
    }

    open fun setSearchBar(searchBar: SearchBarListener) {
        this.searchBar = searchBar
    }

    /**
     * Only activation has side effects (blocking dispatch, clearing the search bar, vibrating);
     * deactivating just stores the flag, so callers re-enable dispatch themselves before calling
     * setActive(false).
     */
    open fun setActive(active: Boolean) {
        this.active = active
        if (this.active) {
            setWebPageDispatchEnabled(false)
            searchBar?.onSearchCleared()

            /**
             * 激活时 震动一下
             * */
            try {
                // Tick effect on API 29+, a 20 ms one-shot at amplitude 50 on API 26–28, a plain
                // 20 ms vibration below that. Any exception, such as from the cast or the vibrate
                // call, is ignored so activation still completes.
                val vb =
                    AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (vb.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                        vb.vibrate(effect)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // on API level 26 and above, use VibrationEffect
                        vb.vibrate(VibrationEffect.createOneShot(20, 50))
                    } else {
                        vb.vibrate(20)
                    }
                }
            } catch (e: Exception) { // Do nothing.
            }
        }
    }


    // 滑动越过阈值时震动并发送滑动事件
    // event  true-超过阈值、false-回到阈值内
    open fun dispatchSlideEvent(event: Boolean) {
        // Vibrates the same way as activation, then always sends the slide message with zero int
        // args and the crossing direction.
        try {
            val vb = AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vb.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                    vb.vibrate(effect)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // on API level 26 and above, use VibrationEffect
                    vb.vibrate(VibrationEffect.createOneShot(20, 50))
                } else {
                    vb.vibrate(20)
                }
            }
        } catch (e: java.lang.Exception) { // Do nothing.
        }
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_VOICE_SEARCH_SLIDE, 0, 0, event)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {

        when (event.action) {

            // The press point and the threshold flag are recorded even while inactive, so a later
            // move is measured from this press.
            MotionEvent.ACTION_DOWN -> {
                thresholdReached = false
                startY = event.y
                onPressStart()
            }

            MotionEvent.ACTION_UP -> {
                // A release while inactive does nothing and returns false.
                if (active) {
                    try {
                        val vb = AppContextHolder.getContext()
                            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        if (vb.hasVibrator()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val effect =
                                    VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                                vb.vibrate(effect)
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // on API level 26 and above, use VibrationEffect
                                vb.vibrate(VibrationEffect.createOneShot(20, 50))
                            } else {
                                vb.vibrate(20)
                            }
                        }
                    } catch (e: java.lang.Exception) { // Do nothing.
                    }

                    // A release that never ended past the threshold counts as a click. The click
                    // argument is the inverse of the model-one check, and only model one also
                    // requests the recording popup.
                    if (!thresholdReached) {
                        val isModel1 = EvoVoiceSearchConfigHelper.isAsrModelTypeOne()
                        // 模型类型 1 时点击事件的参数为 false
                        EventDispatcher.getInstance().sendMessageWithObject(MessageIds.MSG_VOICE_SEARCH_CLICK, !isModel1)
                        if (isModel1) {
                            // 仅模型类型 1 时发送录音弹窗事件
                            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_VOICE_RECORD_POPUP)
                        }
                        setWebPageDispatchEnabled(true)
                        setActive(false)
                    } else {
                        // Released while still past the threshold, so the gesture is treated as a
                        // slide-to-cancel.
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_VOICE_SEARCH_CANCEL)
                        setWebPageDispatchEnabled(true)
                        setActive(false)
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (active) {
                    // A cancelled gesture ends the same way as a slide-to-cancel, but without the
                    // release vibration.
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_VOICE_SEARCH_CANCEL)
                    setWebPageDispatchEnabled(true)
                    setActive(false)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (active) {
                    // Screen y grows downward, so diff is positive when the finger moves up.
                    // Example: with a 150 px threshold and startY 900, y 700 gives 200 and
                    // crosses; returning to y 800 gives 100 and crosses back.
                    val diff = startY - event.y
                    if (diff > threshold) {
                        // Messages are sent only when the state flips, so each crossing produces
                        // exactly one slide event rather than one per move.
                        if (!thresholdReached) {
                            dispatchSlideEvent(true)
                        }
                        thresholdReached = true
                    } else {
                        if (thresholdReached) {
                            dispatchSlideEvent(false)
                        }
                        thresholdReached = false
                    }
                }
            }
        }
        // Returns the flag after handling, so a release that deactivates the listener reports
        // false.
        return active
    }
}
