/*
 * Gives the theme colour for key ai_editor_white, reading it afresh on each call.
 */
package brarelor.paramadjust.colors

import com.alrivik.ui.resource.ResourceUtil

/**
 * 主题颜色： ai_editor_white
 */
class WhiteColorSupplier : () -> Int {
    override fun invoke(): Int = ResourceUtil.getColor("ai_editor_white")
}
