/*
 * Holds CMS settings for buffering tips: the display style, the svip+ guide switch and start, and
 * the button text. Style values 1 and 2 mean new styles A and B; any other value is treated as
 * neither.
 */
package com.alrivik.feature.video.cloudcms.buffer

import androidx.annotation.Keep

@Keep
class BufferNewTipsData : AbsBufferStrongTipsData() {
    //展示样式，0：旧逻辑，1：样式A,2：样式B
    var style = KEY_STYLE_OLD

    //svip+的引导分场景开关，1：开启，其他：不开 (默认开)
    var svipPlusTipsEnable = 1

    //svip+的引导开始时间设置(默认0)
    var svipPlusTipsStart = 0

    //按钮文案
    var zenvaDexButtonText = "流畅播"

    override fun getTipStyle(): Int {
        return style
    }

    val isStyleA: Boolean
        get() = style == KEY_STYLE_NEW_A
    val isStyleB: Boolean
        get() = style == KEY_STYLE_NEW_B
    val isStyleNew: Boolean
        get() = isStyleA || isStyleB

    /**
     * Only exactly 1 turns the guide on; 0 or any other value turns it off.
     */
    val showSvipPlusTipsEnable: Boolean
        get() = svipPlusTipsEnable == 1

    companion object {
        const val KEY_STYLE_OLD = 0
        const val KEY_STYLE_NEW_A = 1
        const val KEY_STYLE_NEW_B = 2
    }
}
