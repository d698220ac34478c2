/*
 * Keeps an ordered, duplicate-free list of CtrlAbility components, registers those that are
 * lifecycle observers with the given registry, and looks components up by class. addLayers and
 * removeLayers bracket that registration, and removeLayers also empties the list.
 */
package app.layer

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import component.provider.ComponentProvider
import component.provider.CtrlAbility
import java.util.concurrent.CopyOnWriteArrayList

class LayerStack(private val lifecycle: LifecycleRegistry) : ComponentProvider {

    private val layers: CopyOnWriteArrayList<CtrlAbility> = CopyOnWriteArrayList()

    /**
     * An exact runtime class match wins over a directly declared interface; the first match in
     * insertion order is returned, or null when nothing matches.
     */
    private fun getComponentMatchingClass(clazz: Class<*>): CtrlAbility? {
        var component: CtrlAbility? = null
        for (layer in layers) {
            if (layer.javaClass == clazz) {
                component = layer
                break
            }
        }
        if (component == null) {
            for (layer in layers) {
                if (layer.javaClass.interfaces.any { it == clazz }) {
                    component = layer
                    break
                }
            }
        }
        return component
    }

    override fun <T : CtrlAbility> getComponent(clazz: Class<T>): T? {
        return getComponentMatchingClass(clazz) as T?
    }

    fun addLayers(vararg layers: CtrlAbility) {
        layers.forEach {
            if (!this.layers.contains(it)) {
                this.layers.add(it)
            }
        }
        // Every stored layer is offered to the lifecycle again, relying on LifecycleRegistry
        // ignoring observers it already holds.
        this.layers.forEach {
            if (it is LifecycleObserver) {
                lifecycle.addObserver(it as LifecycleObserver)
            }
        }
    }

    fun removeLayers() {
        layers.forEach {
            if (it is LifecycleObserver) {
                lifecycle.removeObserver(it)
            }
        }
        layers.clear()
    }
}
