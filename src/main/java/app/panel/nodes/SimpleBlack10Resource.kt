/*
 * Returns, typed as Any?, ResourceUtil's lookup for the name ai_editor_black10.
 */
package app.panel.nodes

import com.alrivik.ui.resource.ResourceUtil

class SimpleBlack10Resource : () -> Any? {
    override fun invoke(): Any? {
        return ResourceUtil.getResource("ai_editor_black10")
    }
}
