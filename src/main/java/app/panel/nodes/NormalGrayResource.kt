/*
 * Returns, typed as Any?, ResourceUtil's lookup for the name ai_editor_gray.
 */
package app.panel.nodes

import com.alrivik.ui.resource.ResourceUtil

class NormalGrayResource : () -> Any? {
    override fun invoke(): Any? {
        return ResourceUtil.getResource("ai_editor_gray")
    }
}
