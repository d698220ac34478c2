/*
 * Idle task that logs its class name, then calls checkInit on the ZenvaDexEntryManager singleton
 * and returns null.
 */
package com.alrivik.startup.task

import android.util.Log
import app.entryblock.ZenvaDexEntryManager
import com.bririlin.launcher.task.IdleTask

class InitZenvaDexEntryTask(id: Int) : IdleTask(id, "InitZenvaDexEntryTask") {
    override fun execute(): Void? {
        Log.e("zfw", InitZenvaDexEntryTask::class.java.name)
        ZenvaDexEntryManager.getInstance().checkInit()
        return null
    }
}
