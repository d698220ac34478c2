package app.bridge4

import app.chat.core.WelleVex2WidgetHelper

/**
 * id and eventName are not kept; only params survives construction.
 */
class Effect(id: String = WelleVex2WidgetHelper.newId(), eventName: String) {
    val params = mutableMapOf<String, Any>()
}
