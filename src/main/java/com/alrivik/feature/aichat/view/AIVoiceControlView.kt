/*
 * Turns a long press into a hold-to-talk gesture laid over a host view, and relays short taps to
 * that host. A DOWN starts a timer. If the finger lifts first, the buffered events are replayed to
 * the host. Otherwise, after pressDurationMs the hold begins, the view's screen rect is reported,
 * and drag-up, finish or cancel go through the callback. attachToHost must run after this view has
 * a ViewGroup parent.
 */
package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.alrivik.ui.resource.ResourceUtil
import app.context2.AppContextHolder
import app.context2.Logger2
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AIVoiceControlView(
    context: Context,
    owner: LifecycleOwner?,
    private val callback: CropListener,
    private val cancelDistance: Float = ResourceUtil.dpToPxF(50),
    private val pressDurationMs: Int = 300,
) : View(context) {

    /**
     * IDLE until DOWN, PRESSING_PENDING while the timer runs, IN_PRESSED_INPUT once the hold is
     * accepted, and IN_PRESSED_CANCEL_PREPARE while dragged up past cancelDistance. UP or CANCEL
     * returns to IDLE.
     */
    private enum class State {
        IDLE,
        PRESSING_PENDING,
        IN_PRESSED_INPUT,
        IN_PRESSED_CANCEL_PREPARE
        ;
    }

    private var pressTimerJob: Job? = null
    /**
     * Copies of the DOWN and MOVE events seen before the hold is accepted, kept for replay if the
     * press turns out to be a tap. MotionEvent.obtain is needed because the framework reuses the
     * events it dispatches.
     */
    private val pendingEvents = mutableListOf<MotionEvent>()
    private var state: State = State.IDLE
    private var pressStartY = 0f
    /**
     * The timer runs in the owner's lifecycle scope when an owner is given, else in a MainScope.
     * Both dispatch on the main thread, like touch handling.
     */
    private val scope = owner?.lifecycle?.coroutineScope ?: MainScope()
    private var hostView: WeakReference<View>? = null
    private var enabled: Boolean = true

    fun attachToHost(view: View) {
        if (parent !is ViewGroup) {
            Logger2.logError()
            return
        }
        hostView = WeakReference(view)
        view.addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Waits for the first layout that gives the host a non-zero size, then removes
                // itself. For example, a host at screen (100, 400) and a parent at (0, 80) give x
                // = 100 and y = 320, and this view takes the host's width and height.
                if (right - left > 0 && bottom - top > 0) {
                    hostView?.get()?.let {
                        val xy = IntArray(2)
                        it.getLocationOnScreen(xy)
                        val pxy = IntArray(2)
                        (parent as? ViewGroup)?.getLocationOnScreen(pxy)
                        val lp = layoutParams ?: ViewGroup.LayoutParams(0, 0)
                        lp.width = it.width
                        lp.height = it.height
                        x = (xy[0] - pxy[0]).toFloat()
                        y = (xy[1] - pxy[1]).toFloat()
                        layoutParams = lp
                    }
                    view.removeOnLayoutChangeListener(this)
                }
            }
        })
    }

    /**
     * Vibrates, ignoring any exception, then always forwards the flag to onLoadingChanged. True is
     * sent when the finger crosses the cancel line and false when it comes back.
     */
    fun notifyPressResult(result: Boolean) {
        try {
            val context = AppContextHolder.getContext();
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 29) {
                    val vibeEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                    vibrator.vibrate(vibeEffect)
                } else if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50))
                } else {
                    vibrator.vibrate(20)
                }
            }
        } catch (ignored: Exception) {
        }
        callback.onLoadingChanged(result)
    }

    private fun cancelPress() {
        pressTimerJob?.cancel()
        pressTimerJob = null
        state = State.IDLE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A second DOWN while a gesture is still in progress is refused.
                if (state != State.IDLE) {
                    return false
                }
                val t = System.currentTimeMillis()
                state = State.PRESSING_PENDING
                pressStartY = event.y
                pendingEvents.clear()
                pendingEvents.add(MotionEvent.obtain(event))
                pressTimerJob?.cancel()
                pressTimerJob = scope.launch {
                    delay(pressDurationMs.toLong())
                    if (isActive) {
                        vibrator()
                        state = State.IN_PRESSED_INPUT
                        val xy = IntArray(2)
                        getLocationOnScreen(xy)
                        val rect = Rect(xy[0], xy[1], xy[0] + width, xy[1] + height)
                        callback.onRectChanged(rect)
                        // From here the gesture belongs to this view, so the buffered events are
                        // never replayed.
                        pendingEvents.clear()
                    }
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger is above its start point. For example, with a start y
                // of 600 and a cancelDistance of 100 px, y 480 gives 120 (past the line), while y
                // 550 gives 50 (inside).
                val distanceY = pressStartY - event.y
                if (distanceY > cancelDistance) {
                    // Dragging up before the timer fires abandons the press with no callback. The
                    // later UP finds IDLE and does nothing.
                    if (state == State.PRESSING_PENDING) {
                        cancelPress()
                        pendingEvents.clear()
                    } else if (state == State.IN_PRESSED_INPUT){
                        notifyPressResult(true)
                        state = State.IN_PRESSED_CANCEL_PREPARE
                    }
                } else {
                    if (state == State.PRESSING_PENDING) {
                        pendingEvents.add(MotionEvent.obtain(event))
                    } else if (state == State.IN_PRESSED_CANCEL_PREPARE) {
                        notifyPressResult(false)
                        state = State.IN_PRESSED_INPUT
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (pressTimerJob?.isActive == true) {
                    cancelPress()
                    // 长按未触发，透传给底层View
                    pendingEvents.add(MotionEvent.obtain(event))
                    // Replays the DOWN, the buffered MOVEs and this UP to the host, in order. If
                    // the host has been collected, nothing is replayed.
                    val targetView = hostView?.get()
                    if (targetView != null) {
                        pendingEvents.forEach { e ->
                            targetView.dispatchTouchEvent(e)
                            e.recycle()
                        }
                    }
                } else if (state != State.IDLE) {
                    vibrator()
                    if (state == State.IN_PRESSED_CANCEL_PREPARE) {
                        state = State.IDLE
                        callback.onCancel()
                    } else {
                        state = State.IDLE
                        callback.onFinish()
                    }
                }
                pendingEvents.clear()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                // A framework cancel always calls onCancel, even if no hold had started.
                state = State.IDLE
                callback.onCancel()
                cancelPress()
                pendingEvents.clear()
            }
        }
        return false
    }

    fun setEnable(enable: Boolean) {
        // Disabling mid-gesture stops the timer and drops the buffered events without any
        // callback. While disabled, every touch is refused.
        if (enabled && !enable) {
            cancelPress()
            pendingEvents.clear()
        }
        enabled = enable
    }

    /**
     * The same haptic tick as notifyPressResult, without the callback: a predefined tick on API 29
     * and up, a 20 ms one-shot on 26–28, and a plain 20 ms vibration below that.
     */
    private fun vibrator() {
        try {
            val context = AppContextHolder.getContext();
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 29) {
                    val vibeEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                    vibrator.vibrate(vibeEffect)
                } else if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50))
                } else {
                    vibrator.vibrate(20)
                }
            }
        } catch (ignored: Exception) {
        }
    }

}
