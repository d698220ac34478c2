/*
 * Returns true only for TouchUpEvent or ShouldOverrideUrlEvent items; null and all other values
 * give false.
 */
package app.webevent

import callback.BooleanCallback

class InteractionEventFilter : BooleanCallback {
    override fun invoke(item: Any?): Boolean {
        return (item is TouchUpEvent || item is ShouldOverrideUrlEvent)
    }
}
