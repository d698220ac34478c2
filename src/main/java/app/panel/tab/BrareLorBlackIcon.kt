/*
 * Looks up the color resource named ai_editor_black on every call.
 */
package app.panel.tab

import com.alrivik.ui.resource.ResourceUtil

class BrareLorBlackIcon : () -> Any? {

    override fun invoke(): Any {
        return ResourceUtil.getColor("ai_editor_black")
    }
}
