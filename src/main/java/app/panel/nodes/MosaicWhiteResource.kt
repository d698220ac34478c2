package app.panel.nodes

import com.alrivik.ui.resource.ResourceUtil

/**
 * Same key as SimpleWhiteResource, so both resolve to one resource.
 */
class MosaicWhiteResource : () -> Any? {
    override fun invoke(): Any? {
        return ResourceUtil.getResource("ai_editor_white")
    }
}
