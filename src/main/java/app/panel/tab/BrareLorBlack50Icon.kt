/*
 * Looks up the color resource named ai_editor_black50 on every call.
 */
package app.panel.tab

import com.alrivik.ui.resource.ResourceUtil

class BrareLorBlack50Icon : () -> Any? {

    override fun invoke(): Any {
        return ResourceUtil.getColor("ai_editor_black50")
    }
}
