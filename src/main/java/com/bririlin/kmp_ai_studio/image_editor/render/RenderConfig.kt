/*
 * Holds one panel's render state: a main coroutine scope, the normal and intensity render lists
 * and the current layout node. The last three are delegated to threadSafe with the lock passed to
 * the constructor.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import app.threadsafe.threadSafe
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.image_editor.render.layout.LayoutNode
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.locks.ReentrantLock

/**
 * 渲染配置
 *
 */
internal class RenderConfig(
    val lock: ReentrantLock,
    internal val panelId: String,
) {
    internal var scope: CoroutineScope = createMainScope()

    internal var normalRenders: List<RenderData> by threadSafe(lock, emptyList())

    internal var intensityRenders: List<RenderData.RenderIntensityData> by threadSafe(lock, emptyList())

    internal var currentLayoutNode: LayoutNode? by threadSafe(lock, null)

    /**
     * 清除当前存储
     */
    internal fun doClearLayout(): LayoutNode? {
        // Hands back whatever node was stored and leaves the slot null, so a second call returns
        // null.
        val temp = currentLayoutNode
        currentLayoutNode = null
        return temp
    }

}
