package app.bridge4

import app.chat.core.WelleVex2WidgetHelper

/**
 * The id is not stored as a property, so it is not readable after construction.
 */
class Event(
    id: String = WelleVex2WidgetHelper.newId(),
    val eventName: String,
    val ext: MutableMap<String, Any> = mutableMapOf()
)
