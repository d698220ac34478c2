/*
 * Turns raw touches on a full-size FrameLayout into player gesture events. Touches reach
 * GestureDispatcher through handleTouch, and the dispatcher reports volume, brightness, seek, tap
 * and long-press gestures to gestureListener. That listener translates each one into a
 * TouchGestureListener call on this layer, and those calls forward to the playerContext of the
 * PlayerContextProvider fetched in onCreate. Until onCreate has run, and whenever the provider or
 * its context is null, every forwarded call does nothing. The show, hide, lock and unlock hooks
 * are empty because the layer draws nothing.
 */
package com.bririlin.scank.player.layers

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import component.provider.ComponentProvider
import app.player.listener.TouchGestureListener
import com.bririlin.scank.player.abilities.PlayerContextProvider
import com.bririlin.scank.player.framework.entity.TouchArea
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher
import player.controls.ControlManager
import player.touch.GestureTouchListener

/**
 * 手势操作层
 */
@SuppressLint("ClickableViewAccessibility")
class GestureCtrlLayer(
    context: Context,
    layerManager: ControlManager,
    abilityManager: ComponentProvider

) : AbstractCtrlLayer(context, layerManager, abilityManager), TouchGestureListener {

    override val container: ViewGroup = FrameLayout(context)

    private val gestureOperator = GestureDispatcher(context)
    private var gestureAbility: PlayerContextProvider? = null
    /**
     * Maps dispatcher callbacks onto this layer's listener methods with a fixed side per gesture:
     * volume start, change and end always use TouchArea.RIGHT, brightness always TouchArea.LEFT,
     * and slide values pass through unchanged.
     */
    private val gestureListener = object : GestureDispatcher.EmptyGestureListener() {

        override fun onVolumeStart() {
            onAreaEnter(TouchArea.RIGHT)
        }

        override fun onBrightnessStart() {
            onAreaEnter(TouchArea.LEFT)
        }

        override fun onSeekStart() {
            onSingleTap()
        }

        override fun onLongPress() {
            this@GestureCtrlLayer.onLongPress(false)
        }

        override fun onLongPressEnd() {
            this@GestureCtrlLayer.onLongPress(true)
        }

        override fun onSingleTapLeft() {
            onTouchMove(TouchArea.LEFT)
        }

        override fun onSingleTapRight() {
            onTouchMove(TouchArea.RIGHT)
        }

        override fun onDoubleTapLeft() {
            onTouchDown(TouchArea.LEFT)
        }

        override fun onDoubleTapCenter() {
            onTouchDown(TouchArea.CENTER)
        }

        override fun onDoubleTapRight() {
            onTouchDown(TouchArea.RIGHT)
        }

        override fun onVolumeChange(value: Int) {
            onAreaSlide(TouchArea.RIGHT, value)
        }

        override fun onSeekDelta(delta: Float) {
            onHorizontalScroll(delta)
        }

        override fun onVolumeEnd(event: MotionEvent?) {
            onTouchUp(TouchArea.RIGHT)
        }

        override fun onBrightnessEnd(event: MotionEvent?) {
            onTouchUp(TouchArea.LEFT)
        }

        override fun onBrightnessChange(value: Int) {
            onAreaSlide(TouchArea.LEFT, value)
        }

        override fun onSeekEnd(event: MotionEvent?) {
            onDoubleTap()
        }
    }

    override fun onCreate() {
        super.onCreate()
        gestureOperator.setListener(gestureListener)
        gestureOperator.enableGestures(15)
        val touchListener: View.OnTouchListener = GestureTouchListener(this)
        container.setOnTouchListener(touchListener)
        // Looked up only here, so gesture events that arrive before onCreate are dropped by the
        // null-safe forwarding below.
        gestureAbility = getAbilityManager().getComponent(PlayerContextProvider::class.java)
    }

    override fun onGestureStart() {
        gestureAbility?.playerContext?.onGestureStart()
    }

    override fun onHorizontalScroll(distance: Float) {
        gestureAbility?.playerContext?.onHorizontalScroll(distance)
    }

    override fun onDoubleTap() {
        gestureAbility?.playerContext?.onDoubleTap()
    }

    override fun onTouchDown(touchArea: TouchArea) {
        gestureAbility?.playerContext?.onTouchDown(touchArea)
    }

    override fun onTouchUp(touchArea: TouchArea) {
        gestureAbility?.playerContext?.onTouchUp(touchArea)
    }

    override fun onSingleTap() {
        gestureAbility?.playerContext?.onSingleTap()
    }

    override fun setControlVisible(visible: Boolean) {
        // Ignores the visible flag and only has the dispatcher re-read the screen size, which
        // happens on every visibility change.
        gestureOperator.updateScreenSize()
    }

    override fun onDestroy() {
        // Detaching the listener keeps late dispatcher callbacks from reaching the player context
        // after destruction. The touch listener on the container stays in place.
        gestureOperator.setListener(null)
    }

    override fun onLongPress(isEnd: Boolean) {
        gestureAbility?.playerContext?.onLongPress(isEnd)
    }

    override fun onTouchMove(touchArea: TouchArea) {
        gestureAbility?.playerContext?.onTouchMove(touchArea)
    }

    override fun show() {
    }

    override fun hide() {
    }

    override fun lock() {
    }

    override fun unlock() {
    }

    override fun onGestureEnd() {
        gestureAbility?.playerContext?.onGestureEnd()
    }

    override fun onAreaEnter(touchArea: TouchArea) {
        gestureAbility?.playerContext?.onAreaEnter(touchArea)
    }

    override fun onAreaSlide(touchArea: TouchArea, value: Int) {
        gestureAbility?.playerContext?.onAreaSlide(touchArea, value)
    }

    companion object {
        /**
         * Static entry point for touch events on the layer's container. The dispatcher sees events
         * only while the layer manager is unlocked, but the down and up hooks below run even when
         * locked. The return value is always true, so the container consumes the whole event
         * stream.
         */
        fun handleTouch(
            layer: GestureCtrlLayer,
            v: View?,
            event: MotionEvent
        ): Boolean {
            if (!layer.getLayerManager().isLocked) {
                layer.gestureOperator.onTouchEvent(event)
            }

            if (event.action == MotionEvent.ACTION_DOWN) {
                layer.onGestureEnd()
            }

            if (event.action == MotionEvent.ACTION_UP) {
                layer.onGestureStart()
            }

            return true
        }
    }


}
