/*
 * Idle task that logs its class name and enables the host's network, skipping it when the host or
 * its network is null.
 */
package com.alrivik.startup.task

import android.util.Log
import app.host.HostProvider
import com.bririlin.launcher.task.IdleTask

class InitAiStudioTask(id: Int) : IdleTask(id, "InitAiStudioTask") {
    override fun execute(): Void? {
        Log.e("zfw", InitAiStudioTask::class.java.name)
        HostProvider.getHost()?.network?.isEnabled = true
        return null
    }
}
