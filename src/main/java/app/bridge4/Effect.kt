/*
 * Carries an effect's parameters to listeners. params starts empty and is filled by callers.
 */
package app.bridge4

import app.chat.core.UuidUtil

class Effect(id: String = UuidUtil.generateUuid(), eventName: String) {
    val params = mutableMapOf<String, Any>()
}
