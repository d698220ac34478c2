/*
 * Hosts ControlPanel layers inside one ViewGroup and fans visibility and lock commands out to each
 * of them. addControls attaches each new panel's view to the container and registers panels and
 * their control entries with the lifecycle; removeLayers undoes both and empties the container.
 * Loops run over a CopyOnWriteArrayList snapshot, and the volatile flags keep the last hide/show
 * and lock/unlock state.
 */
package app.layer

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import java.util.concurrent.CopyOnWriteArrayList
import player.controls.ControlManager
import player.controls.ControlPanel

class LayerContainer2(
    private val context: Context,
    private val lifecycle: LifecycleRegistry,
    private val container: ViewGroup
) : ControlManager {

    private val layers = CopyOnWriteArrayList<ControlPanel>()

    @Volatile
    private var hidden = false

    @Volatile
    private var locked = false

    init {
        val orientation = context.resources.configuration.orientation
    }

    override fun isLocked(): Boolean {
        return locked
    }

    override fun isShowing(): Boolean {
        return hidden
    }

    /**
     * Matches the exact runtime class first, then any interface that class declares directly;
     * interfaces inherited from superclasses are not checked, and the first match in insertion
     * order wins, else null.
     */
    override fun <T : ControlPanel> getControl(clazz: Class<T>): T? {
        var control: ControlPanel? = null
        for (layer in layers) {
            if (layer.javaClass == clazz) {
                control = layer
                break
            }
        }
        if (control == null) {
            for (layer in layers) {
                for (item in layer.javaClass.interfaces) {
                    if (item == clazz) {
                        control = layer
                        break
                    }
                }
                if (control != null) break
            }
        }
        return control as T?
    }

    override fun addControls(vararg layer: ControlPanel) {
        layer.forEach {
            // Duplicates are skipped by equals, so passing the same panel twice attaches its view
            // only once.
            if (!this.layers.contains(it)) {
                this.layers.add(it)
                val config = it.getControlConfig()
                val view = config.self
                // addView throws for a view that already has a parent, so the view is first
                // detached from its old ViewGroup.
                if (view.parent != null && view.parent is ViewGroup)
                    (view.parent as ViewGroup).removeView(view)
                container.addView(config.self, config.layoutParams)
            }
        }

        // Loops over every layer, not only the new ones; LifecycleRegistry ignores an observer it
        // already holds. Entries are registered only when their panel is itself an observer.
        layers.forEach {
            if (it is LifecycleObserver) {
                lifecycle.addObserver(it as LifecycleObserver)
                it.getControlEntries().forEach { layerAbility ->
                    if (layerAbility is LifecycleObserver) {
                        lifecycle.addObserver(layerAbility as LifecycleObserver)
                    }
                }
            }
        }
    }

    fun removeLayers() {
        layers.forEach {
            if (it is LifecycleObserver) {
                lifecycle.removeObserver(it)
                it.getControlEntries().forEach { layerAbility ->
                    if (layerAbility is LifecycleObserver) {
                        lifecycle.removeObserver(layerAbility)
                    }
                }
            }
        }
        layers.clear()
        // removeAllViews also drops views the container held that were never added through
        // addControls.
        container.removeAllViews()
    }

    fun dispatchEnabled(enabled: Boolean) {
        layers.forEach {
            it.setControlVisible(enabled)
        }
    }

    override fun hide() {
        // The flag guard makes repeated hide calls reach the panels only once; show mirrors it.
        if (!hidden) {
            layers.forEach {
                it.hide()
            }
            hidden = true
        }
    }

    /**
     * Unlike hide and show, lock and unlock dispatch on every call whatever the flag says.
     */
    override fun lock() {
        layers.forEach {
            it.lock()
        }
        locked = true
    }

    override fun show() {
        if (hidden) {
            layers.forEach {
                it.show()
            }
            hidden = false
        }
    }

    override fun unlock() {
        layers.forEach {
            it.unlock()
        }
        locked = false
    }
}
