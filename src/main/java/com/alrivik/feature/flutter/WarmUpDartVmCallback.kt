package com.alrivik.feature.flutter

import android.os.SystemClock

/**
 * Runs when the Dart VM warm-up has finished: records the moment the VM was ready (vm_time) and
 * posts the bridge setup (fbTask) of the init task.
 */
internal class WarmUpDartVmCallback(private val task: FlutterInitTask) : Runnable {

    override fun run() {
        task.setVmReadyUptime(SystemClock.uptimeMillis())
        task.postFbTask()
    }
}
