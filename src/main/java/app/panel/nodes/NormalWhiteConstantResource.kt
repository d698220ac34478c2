/*
 * Returns, typed as Any?, ResourceUtil's lookup for the name White_Constant.
 */
package app.panel.nodes

import com.alrivik.ui.resource.ResourceUtil

class NormalWhiteConstantResource : () -> Any? {
    override fun invoke(): Any? {
        return ResourceUtil.getResource("White_Constant")
    }
}
