/*
 * Holds a delegated property's value and lets subclasses veto or react to each assignment:
 * beforeChange runs first with the old and new values, and afterChange runs only once the new
 * value is stored.
 */
package app.observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ObservableProperty<V>(initialValue: V) :
    ReadWriteProperty<Any?, V> {

    private var value = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        // A false result leaves the old value in place and skips afterChange.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        afterChange(property, oldValue, value)
    }

    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}

    override fun toString(): String {
        return "ObservableProperty(value=${value})"
    }
}
