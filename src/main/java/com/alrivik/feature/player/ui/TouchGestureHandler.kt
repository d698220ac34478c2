package com.alrivik.feature.player.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import app.listeners3.ListenerHub
import app.listeners3.ResultListener
import app.util4.ObserverCallback
import app.util4.ObserverRegistry
import com.bririlin.kmp.kmp_clouddrive.video.model.MoveDirection
import event.NotificationIds

/**
 * 播放器手势识别
 *
 * Turns the raw touches of the player's manipulator into taps, long presses, one-finger moves
 * (seek, brightness, volume, window drag) and two-finger pinches. The manipulator registers one
 * listener per gesture and hands every touch event to [onTouchEvent].
 */
class TouchGestureHandler(private val context: Context) : ResultListener, ObserverCallback {

    /**
     * One step of a one-finger move, in screen coordinates. startX/startY is the point of the
     * previous step, so currentX - startX is the distance moved since the last callback.
     */
    class MoveInfo {
        var direction: MoveDirection = MoveDirection.UN_KNOW
        var startX = 0f
        var startY = 0f
        var currentX = 0f
        var currentY = 0f
        var velocityTracker: VelocityTracker? = null
        var screenWidth = 0
    }

    private var gestureListener: (() -> Unit)? = null
    private var touchEndListener: (() -> Unit)? = null
    private var doubleTapListener: ((MotionEvent) -> Unit)? = null
    private var longPressListener: (() -> Unit)? = null
    private var longPressEndListener: (() -> Unit)? = null
    private var directionListener: ((MoveDirection) -> Unit)? = null
    private var moveListener: ((MoveInfo) -> Unit)? = null
    private var moveEndListener: ((MoveInfo) -> Unit)? = null
    private var scaleBeginListener: (() -> Unit)? = null
    private var scaleListener: ((PlayerStyleParams) -> Unit)? = null
    private var singleTapListener: (() -> Unit)? = null
    private var multiTouchListener: (() -> Unit)? = null
    private var pinchEndListener: (() -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val tapTimeout = ViewConfiguration.getTapTimeout()

    private var screenWidth = 0
    private var screenHeight = 0

    /** Horizontal distance of one seek step: the screen width is 120 steps. */
    var columnStep = 1f
        private set

    /** Vertical distance of one brightness or volume percentage point: the screen height is 300 steps. */
    var rowStep = 1f
        private set

    private val moveInfo = MoveInfo()
    private var downRawX = 0f
    private var downRawY = 0f
    private var moving = false
    private var longPressed = false

    // 双指手势
    private var doubleTouched = false
    private var scaling = false
    private var doubleTouchDownTime = 0L
    private var startSpan = 0f
    private var startFocusX = 0f
    private var startFocusY = 0f
    private var startAngle = 0

    private val gestureDetector: GestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (!doubleTouched) {
                    gestureListener?.invoke()
                }
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (!doubleTouched) {
                    doubleTapListener?.invoke(e)
                }
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                if (!doubleTouched && !moving) {
                    longPressed = true
                    longPressListener?.invoke()
                }
            }
        },
        Handler(Looper.getMainLooper())
    )

    init {
        updateScreenSize()
        ListenerHub.getInstance().register(this)
        ObserverRegistry.getInstance().addObserver(this)
    }

    fun setOnGestureListener(listener: () -> Unit) {
        gestureListener = listener
    }

    fun setOnTouchEndListener(listener: () -> Unit) {
        touchEndListener = listener
    }

    fun setDoubleTapListener(listener: (MotionEvent) -> Unit) {
        doubleTapListener = listener
    }

    fun setLongPressListener(listener: () -> Unit) {
        longPressListener = listener
    }

    fun setLongPressEndListener(listener: () -> Unit) {
        longPressEndListener = listener
    }

    /** Called once per move, when the finger has left the touch slop and the direction is known. */
    fun setDirectionListener(listener: (MoveDirection) -> Unit) {
        directionListener = listener
    }

    fun setOnMoveListener(listener: (MoveInfo) -> Unit) {
        moveListener = listener
    }

    fun setMoveEndListener(listener: (MoveInfo) -> Unit) {
        moveEndListener = listener
    }

    /** The second finger went down. */
    fun setOnScaleBeginListener(listener: () -> Unit) {
        scaleBeginListener = listener
    }

    /**
     * Two fingers moved. The params carry the current focus x/y (initialValue, targetValue), the
     * finger distance (velocity), the finger angle in degrees (durationMs) and the same values at
     * the second finger's down: focus x/y (damping, stiffness), distance (threshold), angle
     * (iterations).
     */
    fun setOnScaleListener(listener: (PlayerStyleParams) -> Unit) {
        scaleListener = listener
    }

    /** A two-finger gesture that moved ended (the small window ends its scaling). */
    fun setOnSingleTapListener(listener: () -> Unit) {
        singleTapListener = listener
    }

    /** Two fingers tapped without moving. */
    fun setOnMultiTouchListener(listener: () -> Unit) {
        multiTouchListener = listener
    }

    /** A two-finger pinch or rotation ended. */
    fun setOnPinchEndListener(listener: () -> Unit) {
        pinchEndListener = listener
    }

    override fun onResult(code: Int, msg: Any?) {
        if (code == NotificationIds.SCREEN_ORIENTATION_CHANGED || code == NotificationIds.SCREEN_CONFIG_CHANGED) {
            updateScreenSize()
        }
    }

    private fun updateScreenSize() {
        val metrics = context.resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        columnStep = Math.max(1f, screenWidth / 120f)
        rowStep = Math.max(1f, screenHeight / 300f)
    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> onDown(ev)
            MotionEvent.ACTION_POINTER_DOWN -> onPointerDown(ev)
            MotionEvent.ACTION_MOVE -> {
                trackVelocity(ev)
                if (doubleTouched) {
                    onDoubleTouchMove(ev)
                } else {
                    onSingleMove(ev)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (doubleTouched && ev.pointerCount == 2) {
                    onDoubleTouchEnd(ev.eventTime)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onUp(ev)
        }
        return true
    }

    private fun onDown(ev: MotionEvent) {
        downRawX = ev.rawX
        downRawY = ev.rawY
        moving = false
        longPressed = false
        doubleTouched = false
        scaling = false
        moveInfo.direction = MoveDirection.UN_KNOW
        moveInfo.velocityTracker?.recycle()
        moveInfo.velocityTracker = VelocityTracker.obtain()
        trackVelocity(ev)
    }

    /** Velocity is tracked in screen coordinates, as the float window moves under the finger. */
    private fun trackVelocity(ev: MotionEvent) {
        val tracker = moveInfo.velocityTracker ?: return
        val copy = MotionEvent.obtain(ev)
        copy.setLocation(ev.rawX, ev.rawY)
        tracker.addMovement(copy)
        copy.recycle()
    }

    private fun onSingleMove(ev: MotionEvent) {
        if (longPressed) {
            return
        }
        val rawX = ev.rawX
        val rawY = ev.rawY
        if (!moving) {
            val deltaX = rawX - downRawX
            val deltaY = rawY - downRawY
            if (Math.abs(deltaX) <= touchSlop && Math.abs(deltaY) <= touchSlop) {
                return
            }
            moving = true
            moveInfo.direction = if (Math.abs(deltaX) > Math.abs(deltaY)) {
                MoveDirection.DIRECTION_X
            } else if (downRawX < screenWidth / 2f) {
                MoveDirection.DIRECTION_Y_LEFT
            } else {
                MoveDirection.DIRECTION_Y_RIGHT
            }
            moveInfo.screenWidth = screenWidth
            moveInfo.startX = rawX
            moveInfo.startY = rawY
            moveInfo.currentX = rawX
            moveInfo.currentY = rawY
            directionListener?.invoke(moveInfo.direction)
            return
        }
        moveInfo.startX = moveInfo.currentX
        moveInfo.startY = moveInfo.currentY
        moveInfo.currentX = rawX
        moveInfo.currentY = rawY
        moveListener?.invoke(moveInfo)
    }

    private fun onPointerDown(ev: MotionEvent) {
        if (ev.pointerCount != 2 || doubleTouched) {
            return
        }
        // A one-finger move in progress ends when the second finger comes down.
        if (moving) {
            moving = false
            moveEndListener?.invoke(moveInfo)
        }
        if (longPressed) {
            longPressed = false
            longPressEndListener?.invoke()
        }
        doubleTouched = true
        scaling = false
        doubleTouchDownTime = ev.eventTime
        startSpan = span(ev)
        startFocusX = (ev.getX(0) + ev.getX(1)) / 2
        startFocusY = (ev.getY(0) + ev.getY(1)) / 2
        startAngle = angle(ev)
        scaleBeginListener?.invoke()
    }

    private fun onDoubleTouchMove(ev: MotionEvent) {
        if (ev.pointerCount < 2 || startSpan <= 0f) {
            return
        }
        val span = span(ev)
        val focusX = (ev.getX(0) + ev.getX(1)) / 2
        val focusY = (ev.getY(0) + ev.getY(1)) / 2
        // The angle is taken as the turn nearest to the start one, so crossing 0 degrees does not jump.
        var turn = angle(ev) - startAngle
        if (turn > 180) {
            turn -= 360
        } else if (turn < -180) {
            turn += 360
        }
        val angle = startAngle + turn
        if (!scaling) {
            val focusMove = Math.hypot((focusX - startFocusX).toDouble(), (focusY - startFocusY).toDouble())
            if (Math.abs(span - startSpan) <= touchSlop && focusMove <= touchSlop && Math.abs(angle - startAngle) <= 2) {
                return
            }
            scaling = true
        }
        scaleListener?.invoke(
            PlayerStyleParams(focusX, focusY, span, angle, startFocusX, startFocusY, startSpan, startAngle)
        )
    }

    private fun onDoubleTouchEnd(eventTime: Long) {
        if (scaling) {
            pinchEndListener?.invoke()
            singleTapListener?.invoke()
        } else if (eventTime - doubleTouchDownTime <= tapTimeout * 2L) {
            multiTouchListener?.invoke()
        }
        scaling = false
        // The remaining finger takes no part until every finger is up.
        startSpan = 0f
    }

    private fun onUp(ev: MotionEvent) {
        if (doubleTouched && startSpan > 0f) {
            onDoubleTouchEnd(ev.eventTime)
        }
        if (moving) {
            moving = false
            if (ev.actionMasked == MotionEvent.ACTION_UP) {
                moveInfo.startX = moveInfo.currentX
                moveInfo.startY = moveInfo.currentY
                moveInfo.currentX = ev.rawX
                moveInfo.currentY = ev.rawY
            }
            moveEndListener?.invoke(moveInfo)
        }
        if (longPressed) {
            longPressed = false
            longPressEndListener?.invoke()
        }
        touchEndListener?.invoke()
        moveInfo.velocityTracker?.recycle()
        moveInfo.velocityTracker = null
        moveInfo.direction = MoveDirection.UN_KNOW
    }

    private fun span(ev: MotionEvent): Float {
        val dx = ev.getX(0) - ev.getX(1)
        val dy = ev.getY(0) - ev.getY(1)
        return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    /** Angle of the line from the first to the second finger, 0..359 degrees. */
    private fun angle(ev: MotionEvent): Int {
        val degrees = Math.toDegrees(
            Math.atan2((ev.getY(1) - ev.getY(0)).toDouble(), (ev.getX(1) - ev.getX(0)).toDouble())
        ).toInt()
        return (degrees + 360) % 360
    }
}
