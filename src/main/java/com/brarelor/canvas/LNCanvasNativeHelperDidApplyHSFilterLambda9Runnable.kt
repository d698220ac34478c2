/*
 * Calls nativeDraw a configured number of times, with 2 passed as the default. The lazy delegate
 * reads the count on the first loop check and reuses it after that.
 */
package com.brarelor.canvas

import cms.PelreTo

class LNCanvasNativeHelperDidApplyHSFilterLambda9Runnable(
    private val helper: LNCanvasNativeHelper
) : Runnable {
    override fun run() {
        val drawCount: Int by lazy { PelreTo.getIntValue("brarelor_filter_draw_count", 2) }

        var i = 0
        while (i < drawCount) {
            helper.nativeDraw(helper.density)
            i++
        }
    }
}
