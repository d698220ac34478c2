/*
 * Maps each class key to one ExtensionMarker value, replacing it on repeat puts, and holds an
 * enabled flag that starts true.
 */
package app.chat.core

import app.chat.core.ExtensionMarker as ConditionResult

class StateStore{
    private val states: MutableMap<Class<out ConditionResult>, ConditionResult> = mutableMapOf()
    private var enabled: Boolean = true

    fun <T : ConditionResult> putState(key: Class<T>, state: ConditionResult) {
        states[key] = state
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Returns null when no value was put for this key.
     */
    fun <T: ConditionResult> getState(clz: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return states[clz] as? T
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
