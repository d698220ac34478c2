/*
 * Gives the theme colour ai_editor_black, the same key that BlackColorSupplier uses.
 */
package brarelor.paramadjust.colors

import com.alrivik.ui.resource.ResourceUtil

/**
 * 主题颜色： ai_editor_black
 */
class ParamAdjustBlackSupplier : () -> Int {
    override fun invoke(): Int = ResourceUtil.getColor("ai_editor_black")
}
