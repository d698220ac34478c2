package app.panel.nodes

import com.alrivik.ui.resource.ResourceUtil

/**
 * Same key as NormalGrayResource and SimpleGrayResource, so they resolve identically.
 */
class MosaicGrayResource : () -> Any? {
    override fun invoke(): Any? {
        return ResourceUtil.getResource("ai_editor_gray")
    }
}
