/*
 * Full-size frame holding one toast view at bottom centre that can be turned 90 or 270 degrees to
 * sit against the left or right edge. setToastRotation stores the angle and swaps the gravity.
 * onMeasure then rotates the toast about its centre and shifts it sideways.
 */
package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

class RotatableBottomToastLayer<T : View>(
    context: Context,
    val toast: T,
    private val toastMargin: Int,
) : FrameLayout(context) {
    /**
     * This private field hides the inherited rotation property, so inside this class rotation
     * means the requested toast angle.
     */
    private var rotation: Float = 0f

    init {
        addView(toast, LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL.or(Gravity.BOTTOM)
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        toast.apply {
            pivotX = measuredWidth / 2f
            pivotY = measuredHeight / 2f
            rotation = this@RotatableBottomToastLayer.rotation
        }
        // shift that keeps the rotated toast toastMargin away from the side edge
        val translationX = -toast.measuredWidth / 2F + toast.measuredHeight / 2F + toastMargin
        when (rotation) {
            90f -> {
                toast.translationX = translationX
            }
            270f -> {
                toast.translationX = -translationX
            }
            else -> {
                toast.translationX = 0f
            }
        }
    }

    fun setToastRotation(rotation: Float) {
        if (this.rotation == rotation) {
            return
        }
        this.rotation = rotation
        (toast.layoutParams as? LayoutParams)?.apply {
            gravity = when (rotation) {
                90f -> {
                    Gravity.CENTER_VERTICAL.or(Gravity.LEFT);
                }
                270f -> {
                    Gravity.CENTER_VERTICAL.or(Gravity.RIGHT);
                }
                else -> {
                    Gravity.CENTER_HORIZONTAL.or(Gravity.BOTTOM)
                }
            }
            toast.layoutParams = this
        }
    }
}
