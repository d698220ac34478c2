/*
 * Returns ResourceUtil's Int resource for the name ai_editor_black on every call.
 */
package app.panel.nodes

import com.alrivik.ui.resource.ResourceUtil

class MosaicBlackResource : () -> Int {
    override fun invoke(): Int {
        return ResourceUtil.getResource("ai_editor_black")
    }
}
