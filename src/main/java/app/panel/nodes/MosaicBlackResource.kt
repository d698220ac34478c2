package app.panel.nodes

import com.alrivik.ui.resource.ResourceUtil

/**
 * Same key as SimpleBlackResource, so both resolve to one resource.
 */
class MosaicBlackResource : () -> Any? {
    override fun invoke(): Any? {
        return ResourceUtil.getResource("ai_editor_black")
    }
}
