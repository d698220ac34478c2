package com.brarelor.canvas

import android.view.Surface
import java.util.WeakHashMap

// The canvas view (LNCanvasView, from the editor SDK bundle) and the app's native helper are paired here:
// each view gets one LNCanvasNativeHelper, set up from the view's surface when that is available, so the
// view class itself does not depend on the helper.
private val nativeHelpers = WeakHashMap<LNCanvasView, LNCanvasNativeHelper>()
private val setUpViews = WeakHashMap<LNCanvasView, Boolean>()

/** The helper that talks to the SDK's native canvas for this view (stickers, brushes, touches). */
val LNCanvasView.nativeApi: LNCanvasNativeHelper
    get() = synchronized(nativeHelpers) {
        nativeHelpers.getOrPut(this) { LNCanvasNativeHelper() }.also { helper ->
            if (setUpViews[this] != true) {
                surfaceTexture?.let {
                    helper.setupFromSurface(Surface(it))
                    setUpViews[this] = true
                }
            }
        }
    }
