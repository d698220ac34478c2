/*
 * Idle task that logs its class name at error level, then calls
 * EdgeCmsFeatureManager.ensureInitialized and returns null.
 */
package com.alrivik.startup.task

import android.util.Log
import com.bririlin.launcher.task.IdleTask
import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager

class InitEdgeFeatureTask(id: Int) : IdleTask(id, "InitEdgeFeatureTask") {
    override fun execute(): Void? {
        Log.e("zfw", InitEdgeFeatureTask::class.java.name)
        EdgeCmsFeatureManager.ensureInitialized()
        return null
    }
}
