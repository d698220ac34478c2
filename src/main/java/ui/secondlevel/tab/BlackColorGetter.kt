/*
 * Supplies the ai_editor_black color from ResourceUtil on every call.
 */
package ui.secondlevel.tab

import com.alrivik.ui.resource.ResourceUtil

class BlackColorGetter : () -> Int {
    override fun invoke(): Int = ResourceUtil.getColor("ai_editor_black")
}
