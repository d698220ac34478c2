package bridge

import app.bridge4.Effect

/** Takes the effects a bridge hands to a view model. */
interface EffectHandler {
    fun handleEffect(effect: Effect)
}
