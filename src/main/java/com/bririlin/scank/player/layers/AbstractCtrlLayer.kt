/*
 * Base for control layers. It holds a container supplied by subclasses, the components added to
 * it, and two flags that gate visibility. addComponent attaches each component once, to both the
 * list and the container, and showComponent and hideComponent act only on components registered
 * that way. show and hide flip the container through the hidden flag, while lock hides and
 * disables it and blocks show until unlock restores it and clears both flags. The lifecycle hooks
 * are empty and fire only when the layer is added as an observer of a Lifecycle.
 */
package com.bririlin.scank.player.layers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import player.controls.ControlManager
import player.controls.ControlPanel
import app.player2.ViewLayoutHolder
import component.provider.ComponentProvider
import view.ViewProvider
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbstractCtrlLayer(
    private val context: Context,
    private val layerManager: ControlManager,
    private val abilityManager: ComponentProvider
) : ControlPanel, LifecycleObserver {

    /**
     * A CopyOnWriteArrayList lets the list be iterated while components are added; addComponent
     * keeps duplicates out.
     */
    private val components = CopyOnWriteArrayList<ViewProvider>()

    /**
     * The base class never reads this during construction, so a subclass property initializer is
     * enough to supply it.
     */
    protected abstract val container: ViewGroup

    @Volatile
    private var locked = false

    @Volatile
    private var hidden = false

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {

    }

    protected fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    protected fun isHidden(): Boolean {
        return hidden
    }

    /**
     * Each call returns a new holder wrapping the same container.
     */
    override fun getControlConfig(): ViewLayoutHolder {
        return ViewLayoutHolder(container)
    }

    /**
     * Ignores components not added through addComponent; membership is decided by contains, which
     * uses equals.
     */
    open fun showComponent(component: ViewProvider) {
        if (components.contains(component)) {
            component.asView().visibility = View.VISIBLE
        }
    }

    open fun hideComponent(component: ViewProvider) {
        if (components.contains(component)) {
            component.asView().visibility = View.GONE
        }
    }

    /**
     * Does nothing while locked. Otherwise it acts only when the flag says hidden, so a container
     * made GONE without calling hide() is not reshown here.
     */
    override fun show() {
        if (locked) {
            return
        }
        if (hidden) {
            container.visibility = View.VISIBLE
            hidden = false
        }
    }

    override fun hide() {
        if (!hidden) {
            container.visibility = View.GONE
            hidden = true
        }
    }

    /**
     * Does not set hidden, so after lock the flag can read false while the container is GONE;
     * unlock brings the flag back in line with the container.
     */
    override fun lock() {
        container.isEnabled = false
        container.visibility = View.GONE
        locked = true
    }

    override fun unlock() {
        container.isEnabled = true
        container.visibility = View.VISIBLE
        hidden = false
        locked = false
    }

    open fun addComponent(component: ViewProvider, layoutParams: ViewGroup.LayoutParams) {
        if (!components.contains(component)) {
            components.add(component)
            container.addView(component.asView(), layoutParams)
        }
    }

    /**
     * Returns the live list itself, so changes made through it also change this layer's set of
     * components.
     */
    override fun getControlEntries(): MutableList<ViewProvider> {
        return components
    }

    override fun setControlVisible(visible: Boolean) {

    }

    protected fun getContext(): Context {
        return context
    }

    protected fun getLayerManager(): ControlManager {
        return layerManager
    }

    protected fun getAbilityManager(): ComponentProvider {
        return abilityManager
    }
}
