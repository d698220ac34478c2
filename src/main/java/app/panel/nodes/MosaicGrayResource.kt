/*
 * Returns ResourceUtil's Int resource for the name ai_editor_gray on every call.
 */
package app.panel.nodes

import com.alrivik.ui.resource.ResourceUtil

class MosaicGrayResource : () -> Int {
    override fun invoke(): Int {
        return ResourceUtil.getResource("ai_editor_gray")
    }
}
