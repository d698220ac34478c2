/*
 * Forwards each touch to AbsToolPanel.onCompareTouch with the shared flag and panel, always
 * reporting the event as consumed.
 */
package com.brarelor.panel

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

class PanelTouchListener internal constructor(
    @JvmField val flag: Ref.BooleanRef,
    @JvmField val panel: AbsToolPanel
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        AbsToolPanel.onCompareTouch(flag, panel, v, event)
        return true
    }
}
