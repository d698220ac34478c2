/*
 * Startup task that logs its class name and hands VelteFenLoadingManager.loadTodayTimestamps to
 * ThreadManager.r as a function reference, rather than calling it inline.
 */
package com.alrivik.startup.task

import android.util.Log
import com.bririlin.launcher.task.StartUpTask
import com.alrivik.feature.video.cloud.gardadex.VelteFenLoadingManager
import com.ucweb.common.util.thread.ThreadManager

class InitVelteFenLoadingTask(id: Int) : StartUpTask(id, "InitVelteFenLoadingTask") {
    override fun execute(): Void? {
        Log.e("zfw", InitVelteFenLoadingTask::class.java.name)
        ThreadManager.r(0, VelteFenLoadingManager::loadTodayTimestamps)
        return null
    }
}
