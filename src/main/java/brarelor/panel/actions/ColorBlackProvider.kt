/*
 * Returns the ai_editor_black color from ResourceUtil on each invocation.
 */
package brarelor.panel.actions

import com.alrivik.ui.resource.ResourceUtil

class ColorBlackProvider : () -> Any? {
    override fun invoke(): Any {
        return ResourceUtil.getColor("ai_editor_black")
    }
}
