/*
 * Keeps at most one pre-render pool of web windows, shared through SingletonHolder.instance.
 * preRenderWebWindow creates the pool; every other method forwards to it and does nothing until it
 * exists.
 */
package webwindow.prerender

import androidx.appcompat.app.AppCompatActivity
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.prerender.WebWindowPreRenderPool
import list.item.ItemFactory

class WebWindowPreRenderManager {

    private var pool: WebWindowPreRenderPool? = null

    object SingletonHolder {
        val instance = WebWindowPreRenderManager()
    }

    fun preRenderWebWindow(activity: AppCompatActivity, webWindowFactory: ItemFactory<WebWindow>) {
        // Each call replaces any earlier pool with a one-window pool, auto-fill off and bound to
        // the activity's lifecycle; a destroyed activity keeps the old pool.
        if (activity.isDestroyed) return
        pool = WebWindowPreRenderPool(webWindowFactory).apply {
            setFactory(webWindowFactory)
            setPoolSize(1)
            setAutoFill(false)
            bindLifecycle(activity)
        }
    }

    fun obtainWebWindow(): WebWindow? {
        return pool?.acquire()
    }

    fun pausePreRender() {
        pool?.refreshAddressBars()
    }

    fun resumePreRender() {
        pool?.notifyThemeChanged()
    }

    /** Capacity of the current pool; no effect before preRenderWebWindow made one. */
    fun setPoolSize(size: Int) {
        pool?.setPoolSize(size)
    }

    fun setPreRenderEnabled(enabled: Boolean) {
        pool?.preload(enabled)
    }
}
