/*
 * Hosts the stickers kept by LNStickerManager in one view: it draws them, hit-tests each touch and
 * routes taps and gestures to the touched sticker. Every event first goes through onTouch, which
 * on a finger down removes a focused sticker whose delete button was hit and picks the sticker
 * under the finger. The event then goes to a GestureDetector for taps. Only if that sticker is
 * focused does the event also reach the sticker's own onTouch. Focus changes from taps are handled
 * in extractedClickEvent.
 */
package com.brarelor.canvas.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class LNStickerContainer : View, View.OnTouchListener {
    private var doubleStartClickTime: Long = 0
    private var mContext: Context? = null
    /**
     * Sticker hit by the last down event; the tap callbacks reuse it when the GestureDetector
     * fires them later.
     */
    private var mStick: LNSticker? = null
    private var mPaint: Paint? = null
    private var gesture: GestureDetector? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        this.mContext = context

        val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.mPaint = paint
        paint.setColor(Color.WHITE)
        paint.setAntiAlias(true)
        paint.setStrokeWidth(4f)

        // Single taps are reported only once they are confirmed not to be part of a double tap.
        gesture =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    performDoubleClick(e)
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    performSingleClick(e)
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return super.onSingleTapUp(e)
                }
            })
        setOnTouchListener(this)
    }

    fun addSticker(sticker: LNSticker?) {
        LNStickerManager.getInstance().addSticker(sticker)
        LNStickerManager.getInstance().setFocusSticker(sticker)
        invalidate()
    }

    /**
     * A single tap toggles focus on the touched sticker and notifies its listener. It is ignored
     * within 1000 ms of a double tap: a double tap at 5000 ms followed by a confirmed single tap
     * at 5600 ms does nothing. A double tap records its time, reports onDoubleSelect and focuses
     * the sticker through the manager.
     */
    private fun extractedClickEvent(motionEvent: MotionEvent, doubleClick: Boolean) {
        if (this.mStick != null) {
            val sticker = this.mStick!!
            if (!doubleClick) {
                if (System.currentTimeMillis() - doubleStartClickTime < 1000) {
                    return
                }
                val sticker = mStick
                if (sticker != null && sticker.isFocus) {
                    mStick!!.isFocus = false
                    LNStickerManager.getInstance().clearAllFocus()
                    mStick!!.onUnSingleSelect()
                } else {
                    mStick!!.isFocus = (true)
                    setFocusSticker(mStick)
                    mStick!!.onSingleSelect()
                }
            } else {
                doubleStartClickTime = System.currentTimeMillis()
                sticker.onDoubleSelect()
                setFocusSticker(mStick)
            }
        }
        invalidate()
    }

    fun getSticker(id: String?): LNSticker? {
        return LNStickerManager.getInstance().getSticker(id)
    }

    fun hasSticker(id: String): Boolean {
        return LNStickerManager.getInstance().hasStickerList(id)
    }


    /**
     * The focused sticker is held back and drawn after all the others, so it appears on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var last: LNBaseSticker? = null
        var i = 0
        val stickerList = LNStickerManager.getInstance().stickerList
        val size = stickerList.size
        while (i < size) {
            val sticker = stickerList[i]
            if (sticker.isFocus) {
                last = sticker
            } else {
                sticker.onDraw(canvas, mPaint!!)
            }
            i++
        }
        last?.onDraw(canvas, mPaint!!)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // The delete button is tested before the sticker body. removeStickerClick removes
                // only a focused sticker, and mStick is then reset so that the body test below
                // decides the target.
                mStick = LNStickerManager.getInstance().getDelButton(
                    event.getX(),
                    event.getY()
                )
                if (mStick != null) {
                    removeStickerClick(mStick!!)
                    mStick = null
                }
                mStick = LNStickerManager.getInstance().getSticker(
                    event.getX(),
                    event.getY()
                )
                // getX() reads pointer 0, so when a second finger lands and pointer 0 hits no
                // sticker, the second pointer is tried as well.
                if (mStick == null && event.pointerCount == 2) {
                    mStick = LNStickerManager.getInstance().getSticker(
                        event.getX(1),
                        event.getY(1)
                    )
                }
            }
        }
        if (gesture != null) {
            gesture!!.onTouchEvent(event)
        }
        if (mStick != null && mStick!!.isFocus) {
            mStick!!.onTouch(event)
        }
        invalidate()
        // Always consuming the event keeps the following move and up events coming to this view.
        return true
    }

    private fun performDoubleClick(motionEvent: MotionEvent) {
        extractedClickEvent(motionEvent, true)
    }

    private fun performSingleClick(motionEvent: MotionEvent) {
        extractedClickEvent(motionEvent, false)
    }

    fun removeAllSticker() {
        LNStickerManager.getInstance().removeAllSticker()
        invalidate()
    }

    /**
     * Removes the sticker from the manager, tells the native side through removeSticker and
     * notifies the listener, but only for a focused sticker.
     */
    fun removeStickerClick(sticker: LNSticker) {
        if (sticker.isFocus) {
            LNStickerManager.getInstance().removeSticker(sticker)
            sticker.removeSticker()
            sticker.listener?.onRemoveSticker(sticker.node)
            invalidate()
        }
    }

    /**
     * Drops the sticker from the manager only, with no native removal, listener call or redraw.
     */
    fun removeStickerList(sticker: LNSticker?) {
        LNStickerManager.getInstance().removeSticker(sticker)
    }

    fun setFocusSticker(sticker: LNSticker?) {
        LNStickerManager.getInstance().setFocusSticker(sticker)
    }


    fun stickerList(id: String): List<LNSticker> {
        val stickerList = LNStickerManager.getInstance()
            .stickerList
        return stickerList
    }
}
