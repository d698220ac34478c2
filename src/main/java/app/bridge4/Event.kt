/*
 * Names an event passed to a handler, with optional extra values in ext.
 */
package app.bridge4

import app.chat.core.UuidUtil

class Event(
    id: String = UuidUtil.generateUuid(),
    val eventName: String,
    val ext: MutableMap<String, Any> = mutableMapOf()
)
