/*
 * Returns true when the chain's weakly held window equals the given window; a cleared reference
 * gives null, which never equals it.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import callback.BooleanCallback

class WebWindowMatcher(private val window: WebWindow) : BooleanCallback {
    override fun invoke(chain: Any?): Boolean {
        return (chain as WebEventChain).getWebWindowRef()?.get() == window
    }
}
