package com.alrivik.feature.mellazo2.photoviewer.h5

import android.view.MotionEvent
import android.view.View

/**
 * Touch listener of the photo viewer's layer container: it takes every touch, so touches on the
 * transparent parts never reach the window behind.
 */
class BgdViewContract : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
}
