/*
 * Runs the draw step after effect nodes are applied. If the node paths changed, it calls
 * nativeDraw a configured number of times and logs the elapsed time. Otherwise it draws once, and
 * only when a second setting equals 1.
 */
package com.brarelor.canvas

import cms.PelreTo
import com.uc.sdk.ulog.ULog
import kotlin.jvm.internal.Ref

class LNCanvasNativeHelperDidApplyEffectLambda6Runnable(
    private val shouldDraw: Ref.BooleanRef,
    private val startTime: Ref.LongRef,
    private val helper: LNCanvasNativeHelper
) : Runnable {
    override fun run() {
        // 6 is passed as the default. A count of 0 or less gives an empty range, so no draw
        // happens.
        val beautyDrawCount = PelreTo.getIntValue("brarelor_beauty_draw_count", 6)
        if (shouldDraw.element) {
            startTime.element = System.currentTimeMillis()
            for (index in 0..<beautyDrawCount) {
                startTime.element = System.currentTimeMillis()
                helper.nativeDraw(helper.density)
            }
            ULog.i(helper.TAG, "setComposeNodes Draw const ${System.currentTimeMillis() - startTime.element}")
        } else {
            val onceDraw = PelreTo.getIntValue("brarelor_beauty_draw_once", 0)
            if (onceDraw == 1) {
                helper.nativeDraw(helper.density)
            }
        }
    }
}
